/*
 * Reads one topic's detail when code equals 1001: title, id, content, collection flag, answer and
 * analysis. A nested property_info object is copied into a PropertyInfo. Every key is required and
 * read as a string, so a missing one throws JSONException out of the constructor.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.PropertyInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 习题详情
 *
 */
public class TopicDetailResult extends BaseResponse {
	
	private String topicTitle;
	private String topicId;
	private String topicContent;
	private String isCollection;
	private PropertyInfo propertyInfo;	
	private String topicAnswer;
	private String topicAnalysis;
	public TopicDetailResult(String response, Context context) throws JSONException {
		super(response, context);
		if (code == 1001) {
			JSONObject jsonObject = parseJson(response);			
			JSONObject resultData = jsonObject.getJSONObject("result_data");
			topicTitle = resultData.getString("topic_title");
			topicId = resultData.getString("topic_id");
			topicContent = resultData.getString("topic_content");
			isCollection = resultData.getString("is_collection");
			
			// property_info must be a JSON object; its six keys topic_code, use_count, rate,
			// difficulty, update_time and score are all kept as text, so a rate of 0.8 is stored
			// as "0.8".
			JSONObject propertyInfo2 = resultData.getJSONObject("property_info");
			propertyInfo = new PropertyInfo();
			propertyInfo.setTopicCode(propertyInfo2.getString("topic_code"));
			propertyInfo.setUseCount(propertyInfo2.getString("use_count"));
			propertyInfo.setRate(propertyInfo2.getString("rate"));
			propertyInfo.setDifficulty(propertyInfo2.getString("difficulty"));
			propertyInfo.setUpdateTime(propertyInfo2.getString("update_time"));
			propertyInfo.setScore(propertyInfo2.getString("score"));
			
			topicAnswer = resultData.getString("topic_answer");
			topicAnalysis = resultData.getString("topic_analysis");
		}
	}

	public String getTopicContent() {
		return topicContent;
	}

	/**
	 * Returns is_collection as the raw string from the reply.
	 */
	public String getIsCollection() {
		return isCollection;
	}
	
	public PropertyInfo getPropertyInfo() {
		return propertyInfo;
	}
	
	public String getTopicAnswer() {
		return topicAnswer;
	}
	
	public String getTopicAnalysis() {
		return topicAnalysis;
	}
}
