/*
 * Reads a topic's analysis text and its correct answer when code is 1001, turning the answer's
 * attached files into OptionInfo2 items on an ItemListInfo. Exceptions are not caught, so a
 * missing required key aborts construction.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ItemListInfo;
import com.js.teacher.platform.model.OptionInfo2;
import com.js.teacher.platform.util.FormatUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicAnalysisResponse extends BaseResponse {

	// 解析详情
	private String topicAnalysis;
	// 正确答案
	private ItemListInfo successAnswer;

	public TopicAnalysisResponse(String json, Context context) throws JSONException {
		super(json, context);

		if (code == 1001) {
			JSONObject result_data = parseJson(json).getJSONObject("result_data");

			topicAnalysis = result_data.getString(topicAnalysisKey);

			JSONObject success_answer = result_data.getJSONObject(successAnswerKey);
			successAnswer = new ItemListInfo();
			// items is handed to setItems in every case within this branch, so a missing file_list
			// gives an empty list, not null.
			ArrayList<OptionInfo2> items = new ArrayList<OptionInfo2>();
			if (success_answer.has(fileListKey)) {
				JSONArray file_list = success_answer.getJSONArray(fileListKey);
				for (int f = 0; f < file_list.length(); f++) {
					JSONObject obj2 = file_list.getJSONObject(f);

					OptionInfo2 oInfo = new OptionInfo2();

					// File fields go to setters whose names do not match them: file_type as an int
					// to index, file_name to content, file_path to label, and file_size as an int
					// to score.
					oInfo.setIndex(FormatUtil.parseIntSafe(obj2.getString(fileTypeKey)));
					oInfo.setContent(obj2.getString(fileNameKey));
					oInfo.setLabel(obj2.getString(filePathKey));
					oInfo.setScore(FormatUtil.parseIntSafe(obj2.getString(fileSizeKey)));

					items.add(oInfo);
				}
			}
			successAnswer.setItems(items);
			// answer_content is read last, so its absence throws only after the file list has been
			// parsed.
			successAnswer.setTitle(success_answer.getString(answerContentKey));
		}
	}

	/**
	 * Assigned during instance initialization, after super returns and before the constructor body
	 * reads them.
	 */
	private final String topicAnalysisKey = "topic_analysis";
	private final String successAnswerKey = "success_answer";
	private final String answerContentKey = "answer_content";
	private final String fileListKey = "file_list";
	private final String fileTypeKey = "file_type";
	private final String fileNameKey = "file_name";
	private final String fileSizeKey = "file_size";
	private final String filePathKey = "file_path";

	public String getTopicAnalysis() {
		return topicAnalysis;
	}

	public ItemListInfo getSuccessAnswer() {
		return successAnswer;
	}

}
