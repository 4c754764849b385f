/*
 * Parses a topic search page when code equals 1001: total_count, the topic-type and
 * difficulty-type filter lists, and the topic list with each topic's question id and score pairs.
 * The constructor fetches each array and passes it to its own parse method in a fixed order
 * (types, difficulties, topics), and each method replaces its field with a new list. JSON errors
 * are caught and printed, so the object is always built. A failure leaves later fields null and
 * the failing list only partly filled.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.AnswerInfo;
import com.js.teacher.platform.model.TopicTypeInfo;
import com.js.teacher.platform.model.TopicTypeInfo2;
import com.js.teacher.platform.model.UnitInfo2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 习题列表
 *
 */
public class TopicListResult extends BaseResponse {
		
	private String totalCount;
	private ArrayList<TopicTypeInfo2> topicTypes;
	private ArrayList<TopicTypeInfo> difficultyTypes;
	private ArrayList<UnitInfo2> topics;
	
	public TopicListResult(String response, Context context) throws JSONException {
		super(response, context);
		if (code == 1001) {
			try {
				JSONObject jsonObject = parseJson(response);
				JSONObject resultData = jsonObject.getJSONObject("result_data");
				totalCount = resultData.getString("total_count");
				
				// The order shapes partial results: if difficulty_type is missing, topicTypes is
				// already filled while difficultyTypes and topics stay null.
				parseTopicTypes(resultData.getJSONArray("topic_type"));
				parseDifficultyTypes(resultData.getJSONArray("difficulty_type"));
				parseTopics(resultData.getJSONArray("topic_list"));			
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both type lists read type_id and type_name the same way and differ only in model class:
	 * TopicTypeInfo2 here, TopicTypeInfo for difficulties.
	 */
	private void parseTopicTypes(JSONArray array) throws JSONException {
		topicTypes = new ArrayList<TopicTypeInfo2>();
		for (int idx = 0; idx < array.length(); idx ++) {
			TopicTypeInfo2 t = new TopicTypeInfo2();
			JSONObject object = array.getJSONObject(idx);
				
			t.setTypeId(object.getString("type_id"));
			t.setTypeName(object.getString("type_name"));
			topicTypes.add(t);
		}
	}
	
	private void parseDifficultyTypes(JSONArray array) throws JSONException {
		difficultyTypes = new ArrayList<TopicTypeInfo>();
		for (int idx = 0; idx < array.length(); idx ++) {
			TopicTypeInfo t = new TopicTypeInfo();
			JSONObject object = array.getJSONObject(idx);
				
			t.setTypeId(object.getString("type_id"));
			t.setTypeName(object.getString("type_name"));
			difficultyTypes.add(t);
		}
	}
	
	/**
	 * Each topic needs a question_list, even an empty one; its entries become AnswerInfo items
	 * with question_id as name and question_score as content.
	 */
	private void parseTopics(JSONArray array) throws JSONException {
		topics = new ArrayList<UnitInfo2>();
		for (int idx = 0; idx < array.length(); idx ++) {
			UnitInfo2 t = new UnitInfo2();
			JSONObject object = array.getJSONObject(idx);
					
			t.setUnitId(object.getString("topic_id"));
			t.setUnitName(object.getString("topic_title"));
			t.setUnitCover(object.getString("topic_content"));
			
			ArrayList<AnswerInfo> list = new ArrayList<AnswerInfo>();
			JSONArray array2 = object.getJSONArray("question_list");
			for (int idx2 = 0; idx2 < array2.length(); idx2 ++) {						
				AnswerInfo a = new AnswerInfo();
				JSONObject object2 = array2.getJSONObject(idx2);
				
				a.setName(object2.getString("question_id"));
				a.setContent(object2.getString("question_score"));
				list.add(a);
			}
			t.setLessonList(list);
			
			topics.add(t);
		}
	}

	public String getTotalCount() {
		return totalCount;
	}

	public ArrayList<TopicTypeInfo2> getTopicTypes() {
		return topicTypes;
	}
	
	public ArrayList<TopicTypeInfo> getDifficultyTypes() {
		return difficultyTypes;
	}
	
	public ArrayList<UnitInfo2> getTopics() {
		return topics;
	}
}
