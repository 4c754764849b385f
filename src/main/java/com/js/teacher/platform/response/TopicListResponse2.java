/*
 * Parses a list of topics, each with its small topics, from a server reply into SubjectInfo items
 * that hold ImageInfo children. Only for code 1001 does the constructor walk
 * result_data.topic_list. Each topic's small_topic_list becomes the ImageInfo list set on that
 * topic, with the small topic title in the url field and its id in the thumb url field. For any
 * other code, topics stays null.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ImageInfo;
import com.js.teacher.platform.model.SubjectInfo;
import com.js.teacher.platform.util.FormatUtil;

public class TopicListResponse2 extends BaseResponse {
	private final String topicListKey = "topic_list";
	private final String topicIdKey = "topic_id";
	private final String topicTitleKey = "topic_title";
	private final String smallTopicListKey = "small_topic_list";
	private final String smallTopicIdKey = "small_topic_id";
	private final String smallTopicTitleKey = "small_topic_title";
	private final String correctStateKey = "correct_state";

	/**
	 * Null until a 1001 reply is parsed; its order follows topic_list.
	 */
	private ArrayList<SubjectInfo> topics;

	public TopicListResponse2(String json, Context context)
			throws JSONException {
		super(json, context);
		if (code == 1001) {
			JSONObject jsonObject = parseJson(json);
			JSONObject resultDataObject = jsonObject
					.getJSONObject("result_data");
			JSONArray topicsArray = resultDataObject
					.getJSONArray(topicListKey);

			topics = new ArrayList<SubjectInfo>();
			for (int i = 0; i < topicsArray.length(); i++) {
				JSONObject topicInfoJsonObject = topicsArray.getJSONObject(i);
				SubjectInfo topicInfo = new SubjectInfo();

				topicInfo.setId(topicInfoJsonObject.getString(topicTitleKey));
				topicInfo.setName(topicInfoJsonObject.getString(topicIdKey));
				// correct_state is the only optional key here; small_topic_list must exist in
				// every topic, though an empty array gives an empty image list.
				if (topicInfoJsonObject.has(correctStateKey)) {
					topicInfo.setCount(FormatUtil
							.parseIntSafe(topicInfoJsonObject
									.getString(correctStateKey)));
				}

				JSONArray smallAreaArray = topicInfoJsonObject
						.getJSONArray(smallTopicListKey);
				ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
				for (int j = 0; j < smallAreaArray.length(); j++) {
					JSONObject smallTopicInfoJsonObject = smallAreaArray
							.getJSONObject(j);
					ImageInfo image = new ImageInfo();

					image.setUrl(smallTopicInfoJsonObject
							.getString(smallTopicTitleKey));
					image.setThumbUrl(smallTopicInfoJsonObject
							.getString(smallTopicIdKey));
					images.add(image);
				}
				topicInfo.setItems(images);
				topics.add(topicInfo);
			}
		}
	}

	public ArrayList<SubjectInfo> getTopics() {
		return topics;
	}
}
