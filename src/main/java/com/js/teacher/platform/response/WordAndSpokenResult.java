/*
 * Parses a word list and a spoken-topic list when code equals 1001, along with a required
 * total_title. total_title is read first. parseWords and parseSpokenTopics then each handle their
 * own optional array and catch their own JSON errors, so a bad word entry does not stop spoken
 * topics from being read. A missing list leaves its field null rather than empty.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ResourceInfo;
import com.js.teacher.platform.model.ShareOptionInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单词和情景会话
 */
public class WordAndSpokenResult extends BaseResponse {

	private List<ShareOptionInfo> words;
	private List<ResourceInfo> spokenTopics;
	private String totalTitle;
	
	public WordAndSpokenResult(String response, Context context) throws JSONException {
		super(response, context);
		if (code == 1001) {
			try {
				JSONObject jsonObject = parseJson(response);
				JSONObject resultData = jsonObject.getJSONObject("result_data");
				// A missing total_title throws into the outer catch before either list is parsed,
				// leaving both lists null.
				totalTitle = resultData.getString("total_title");
				
				parseWords(resultData);
				parseSpokenTopics(resultData);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * When word_list is present, words is created first, so a bad entry leaves it holding only the
	 * words before it; when it is absent, words is set to null.
	 */
	private void parseWords(JSONObject jsonObject) {
		if (jsonObject.has("word_list")) {
			try {
				JSONArray array = jsonObject.getJSONArray("word_list");
				words = new ArrayList<ShareOptionInfo>();
				
				for (int idx = 0; idx < array.length(); idx ++) {
					JSONObject object = array.getJSONObject(idx);
					ShareOptionInfo info = new ShareOptionInfo();
					// word_name goes to setTitle and word_id to setUrl.
					info.setTitle(object.getString("word_name"));
					info.setUrl(object.getString("word_id"));
					
					words.add(info);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else {
			words = null;
		}
	}
	
	private void parseSpokenTopics(JSONObject jsonObject) {
		if (jsonObject.has("topic_list")) {
			try {
				JSONArray array = jsonObject.getJSONArray("topic_list");
				spokenTopics = new ArrayList<ResourceInfo>();
				
				for (int idx = 0; idx < array.length(); idx ++) {
					JSONObject object = array.getJSONObject(idx);
					ResourceInfo info = new ResourceInfo();
					info.setId(object.getString("spoken_title"));
					info.setName(object.getString("spoken_id"));
					// sentence_list is read with getString, so if it is an array or object, its
					// JSON text is stored as the path string.
					info.setPath(object.getString("sentence_list"));
					
					spokenTopics.add(info);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else {
			spokenTopics = null;
		}
	}

	public List<ShareOptionInfo> getWords() {
		return words;
	}

	public List<ResourceInfo> getSpokenTopics() {
		return spokenTopics;
	}
	
	public String getTotalTitle() {
		return totalTitle;
	}
}
