/*
 * Turns the server JSON into a list of CategoryInfo audio entries, each holding its sentences as
 * UserInfo records. All parsing happens in the constructor, and getAudioContents only returns the
 * result.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import java.util.ArrayList;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.CategoryInfo;
import com.js.teacher.platform.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取音频内容
 *
 */
public class AudioContentResponse extends BaseResponse {
	/**
	 * Null unless code was 1001; holds one entry per audio_content_list element, in server order.
	 */
	private ArrayList<CategoryInfo> audioContents;

	public AudioContentResponse(String json, Context context) throws JSONException {
		super(json, context);
		// The base constructor sets code first; any value other than 1001 skips all parsing below
		// and leaves audioContents null.
		if (this.code != 1001) {
			return;
		}
		JSONObject json2 = parseJson(json);
		JSONObject data = json2.getJSONObject("result_data");
		this.audioContents = new ArrayList<CategoryInfo>();
		JSONArray array = data.getJSONArray("audio_content_list");
		for (int i = 0; i < array.length(); i++) {
			JSONObject data2 = array.getJSONObject(i);
			CategoryInfo categoryInfo = new CategoryInfo();
			String id = data2.getString("audio_content_id");
			// audio_content_id becomes the CategoryInfo id and audio_url its name.
			String name = data2.getString("audio_url");
			categoryInfo.setId(id);
			categoryInfo.setName(name);
			// A missing sentences_list, or any other missing key, makes getJSONArray or getString
			// throw JSONException and aborts the whole constructor.
			JSONArray array2 = data2.getJSONArray("sentences_list");
			ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
			for (int i1 = 0; i1 < array2.length(); i1++) {
				JSONObject data3 = array2.getJSONObject(i1);
				UserInfo userInfo = new UserInfo();
				String sentencesId = data3.getString("sentences_id");
				String startTime = data3.getString("start_time");
				String endTime = data3.getString("end_time");
				String sentencesContent = data3.getString("sentences_content");
				// Sentence fields are packed into UserInfo slots: sentences_id into name,
				// start_time into id, end_time into phone and sentences_content into avatar, so
				// readers must use that same mapping.
				userInfo.setName(sentencesId);
				userInfo.setId(startTime);
				userInfo.setPhone(endTime);
				userInfo.setAvatar(sentencesContent);
				userInfos.add(userInfo);
			}
			categoryInfo.setItems(userInfos);
			this.audioContents.add(categoryInfo);
		}
	}

	public ArrayList<CategoryInfo> getAudioContents() {
		return audioContents;
	}

}
