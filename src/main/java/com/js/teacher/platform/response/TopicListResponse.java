/*
 * Parses a list of topics, each with optional sub-answers, into ChapterInfo objects whose children
 * are QuestionInfo3 entries, when code is 1001. The constructor reads each topic and hands it to
 * parseAnswers, which builds the child list and can also change the parent's level. Nothing is
 * caught, so any missing required key aborts construction.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.AnswerOption;
import com.js.teacher.platform.model.ChapterInfo;
import com.js.teacher.platform.model.OptionInfo2;
import com.js.teacher.platform.model.QuestionInfo3;
import com.js.teacher.platform.util.FormatUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListResponse extends BaseResponse {

	// 题目列表
	private ArrayList<ChapterInfo> topics;

	public TopicListResponse(String json, Context context) throws JSONException {
		super(json, context);

		if (code == 1001) {
			JSONObject result_data = parseJson(json).getJSONObject("result_data");
			JSONArray topic_list = result_data.getJSONArray(topicListKey);
			topics = new ArrayList<ChapterInfo>();
			for (int i = 0; i < topic_list.length(); i++) {
				JSONObject obj = topic_list.getJSONObject(i);
				ChapterInfo cInfo = new ChapterInfo();

				// topic_content goes to summary, topic_title to title, and topic_id to id.
				cInfo.setSummary(obj.getString(topicContentKey));

				cInfo.setTitle(obj.getString(topicTitleKey));

				cInfo.setId(obj.getString(topicIdKey));

				// Without answer_list, setChildren is not called for that topic.
				if (obj.has(answerListKey)) {
					ArrayList<QuestionInfo3> questions = parseAnswers(obj, cInfo);
					cInfo.setChildren(questions);
				}

				topics.add(cInfo);
			}
		}
	}

	/**
	 * Takes the parent ChapterInfo so it can set that topic's level while walking the answers;
	 * small_topic_content becomes name, small_topic_title id, and small_topic_id type.
	 */
	private ArrayList<QuestionInfo3> parseAnswers(JSONObject obj, ChapterInfo cInfo) throws JSONException {
		JSONArray arr = obj.getJSONArray(answerListKey);

		ArrayList<QuestionInfo3> questions = new ArrayList<QuestionInfo3>();
		for (int j = 0; j < arr.length(); j++) {
			JSONObject obj2 = arr.getJSONObject(j);
			QuestionInfo3 qInfo = new QuestionInfo3();

			qInfo.setName(obj2.getString(smallTopicContentKey));

			qInfo.setId(obj2.getString(smallTopicTitleKey));

			qInfo.setType(obj2.getString(smallTopicIdKey));

			qInfo.setScore(FormatUtil.parseFloatSafe(obj2.getString(totalScoreKey)));

			float s_score = FormatUtil.parseFloatSafe(obj2.getString(studentScoreKey));
			qInfo.setAverageScore(s_score);
			// 学生得分为 -1 时标记该题与所属题目的状态
			if (s_score == -1) {
				qInfo.setStep(3);
				cInfo.setLevel(0);
			}

			if (obj2.has(answerContentKey)) {
				qInfo.setContent(obj2.getString(answerContentKey));
			}

			int s_type = FormatUtil.parseIntSafe(obj2.getString(smallTopicTypeKey));
			qInfo.setCount(s_type);
			// This check runs after the score check and wins: student_score "-1" with
			// small_topic_type "1" leaves step at 2, while the parent's level stays 0.
			if (s_type == 1) {
				qInfo.setStep(2);
			}

			ArrayList<AnswerOption> options = new ArrayList<AnswerOption>();
			if (obj2.has(questionListKey)) {
				JSONArray question_list = obj2.getJSONArray(questionListKey);

				// The raw question_list JSON text is kept as the answer, alongside the parsed
				// options.
				qInfo.setAnswer(question_list.toString());

				for (int k = 0; k < question_list.length(); k++) {
					JSONObject obj3 = question_list.getJSONObject(k);
					AnswerOption aOption = new AnswerOption();

					// question_id goes to label, and question_score goes unconverted to text.
					aOption.setLabel(obj3.getString(questionIdKey));

					aOption.setText(obj3.getString(questionScoreKey));

					options.add(aOption);
				}
				// Options are set only when question_list exists; otherwise setOptions is never
				// called.
				qInfo.setOptions(options);
			}

			// Files map as in TopicAnalysisResponse: file_type and file_size become ints in index
			// and score, file_name goes to content, and file_path to label.
			if (obj2.has(fileListKey)) {
				ArrayList<OptionInfo2> items = new ArrayList<OptionInfo2>();

				JSONArray file_list = obj2.getJSONArray(fileListKey);
				for (int m = 0; m < file_list.length(); m++) {
					JSONObject obj4 = file_list.getJSONObject(m);
					OptionInfo2 oInfo = new OptionInfo2();

					oInfo.setIndex(FormatUtil.parseIntSafe(obj4.getString(fileTypeKey)));
					oInfo.setContent(obj4.getString(fileNameKey));
					oInfo.setLabel(obj4.getString(filePathKey));
					oInfo.setScore(FormatUtil.parseIntSafe(obj4.getString(fileSizeKey)));

					items.add(oInfo);
				}
				qInfo.setItems(items);
			}

			questions.add(qInfo);
		}
		return questions;
	}

	/**
	 * Assigned during instance initialization, before the constructor body runs, so they are ready
	 * for parsing.
	 */
	private final String topicListKey = "topic_list";
	private final String topicContentKey = "topic_content";
	private final String topicTitleKey = "topic_title";
	private final String topicIdKey = "topic_id";
	private final String answerListKey = "answer_list";
	private final String smallTopicContentKey = "small_topic_content";
	private final String smallTopicTitleKey = "small_topic_title";
	private final String smallTopicIdKey = "small_topic_id";
	private final String totalScoreKey = "total_score";
	private final String studentScoreKey = "student_score";
	private final String answerContentKey = "answer_content";
	private final String smallTopicTypeKey = "small_topic_type";
	private final String questionListKey = "question_list";
	private final String questionIdKey = "question_id";
	private final String questionScoreKey = "question_score";
	private final String fileListKey = "file_list";
	private final String fileTypeKey = "file_type";
	private final String fileNameKey = "file_name";
	private final String fileSizeKey = "file_size";
	private final String filePathKey = "file_path";

	/**
	 * Null unless code was 1001.
	 */
	public ArrayList<ChapterInfo> getTopics() {
		return topics;
	}
}
