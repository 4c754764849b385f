/*
 * Parses audio_list into TagInfo entries in the constructor; getAudios returns them, or null when
 * code was not 1001.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import java.util.ArrayList;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.TagInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询音频列表
 *
 */
public class AudioListResponse extends BaseResponse {
	/**
	 * One TagInfo per audio_list element, in server order.
	 */
	private ArrayList<TagInfo> audios;

	public AudioListResponse(String json, Context context) throws JSONException {
		super(json, context);
		if (this.code != 1001) {
			return;
		}
		JSONObject json2 = parseJson(json);
		JSONObject data = json2.getJSONObject("result_data");
		JSONArray audioList = data.getJSONArray("audio_list");
		this.audios = new ArrayList<TagInfo>();
		for (int i = 0; i < audioList.length(); i++) {
			JSONObject audioInfo = audioList.getJSONObject(i);
			TagInfo tagInfo = new TagInfo();
			// audio_content_id becomes the tag id and audio_url the tag name; either key missing
			// throws JSONException out of the constructor.
			tagInfo.setTagId(audioInfo.getString("audio_content_id"));
			tagInfo.setTagName(audioInfo.getString("audio_url"));
			audios.add(tagInfo);
		}
	}

	public ArrayList<TagInfo> getAudios() {
		return audios;
	}
	
}
