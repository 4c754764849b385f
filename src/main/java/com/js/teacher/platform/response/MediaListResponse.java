/*
 * Builds, from a 1001 reply, a list of UnitGroupInfo from result_data.data_list, each group
 * holding its content_list as ExerciseInfo2 items. On any other code mediaList stays null.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ExerciseInfo2;
import com.js.teacher.platform.model.UnitGroupInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaListResponse extends BaseResponse {

	private ArrayList<UnitGroupInfo> mediaList;
	
	public MediaListResponse(String response, Context context)
			throws JSONException {
		super(response, context);
		if(code == 1001){
			JSONObject jsonObj = parseJson(response);
			JSONObject dataObj = jsonObj.getJSONObject("result_data");
			parseData(dataObj);
		}
	}
	
	/**
	 * Each content entry needs all four keys: english_content goes to id, chinese_content to name,
	 * start_time to cover and end_time to audio. A missing key throws JSONException.
	 */
	private ArrayList<ExerciseInfo2> parseContents(JSONArray arr) throws JSONException{
		ArrayList<ExerciseInfo2> contents = new ArrayList<ExerciseInfo2>();
		for(int i = 0;i < arr.length();i++){
			ExerciseInfo2 info = new ExerciseInfo2();
			JSONObject obj = arr.getJSONObject(i);
			info.setId(obj.getString("english_content"));
			info.setName(obj.getString("chinese_content"));
			info.setCover(obj.getString("start_time"));
			info.setAudio(obj.getString("end_time"));
			contents.add(info);
		}
		return contents;
	}

	private void parseData(JSONObject obj) throws JSONException {
		this.mediaList = new ArrayList<UnitGroupInfo>();
		JSONArray dataArr = obj.getJSONArray("data_list");
		for(int i = 0;i < dataArr.length();i++){
			UnitGroupInfo group = new UnitGroupInfo();
			JSONObject groupObj = dataArr.getJSONObject(i);
			// image_url is optional and goes into unitId; audio_url is required and goes into
			// unitName.
			if(groupObj.has("image_url")){
				group.setUnitId(groupObj.getString("image_url"));
			}
			group.setUnitName(groupObj.getString("audio_url"));
			group.setItems(parseContents(groupObj.getJSONArray("content_list")));
			mediaList.add(group);
		}
	}
}
