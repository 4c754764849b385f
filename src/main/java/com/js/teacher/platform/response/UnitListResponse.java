/*
 * Parses unit_list into FileInfo entries in the constructor; units stays null when code is not
 * 1001.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import java.util.ArrayList;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.FileInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单元列表
 *
 */
public class UnitListResponse extends BaseResponse {
	private ArrayList<FileInfo> units;

	public UnitListResponse(String json, Context context) throws JSONException {
		super(json, context);
		if (this.code != 1001) {
			return;
		}
		JSONObject json2 = parseJson(json);
		JSONObject data = json2.getJSONObject("result_data");
		JSONArray array = data.getJSONArray("unit_list");
		this.units = new ArrayList<FileInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject data2 = array.getJSONObject(i);
			FileInfo fileInfo = new FileInfo();
			String id = data2.getString("unit_id");
			String name = data2.getString("unit_name");
			// unit_id is stored as the FileInfo name and unit_name as its url, so readers get the
			// id from getName and unit_name from getUrl.
			fileInfo.setName(id);
			fileInfo.setUrl(name);
			this.units.add(fileInfo);
		}
	}

	public ArrayList<FileInfo> getUnits() {
		return units;
	}

}
