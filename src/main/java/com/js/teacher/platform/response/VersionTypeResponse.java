/*
 * Turns the version_type_list of a 1001 reply into TitleValueInfo pairs; versionTypes stays null
 * for other codes.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.TitleValueInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionTypeResponse extends BaseResponse {

	private ArrayList<TitleValueInfo> versionTypes;

	public VersionTypeResponse(String response, Context context)
			throws JSONException {
		super(response, context);
		if (code == 1001) {
			JSONObject jsonObj = parseJson(response);
			JSONObject obj = jsonObj.getJSONObject("result_data");
			JSONArray types = obj.getJSONArray("version_type_list");
			versionTypes = new ArrayList<TitleValueInfo>();
			for (int i = 0; i < types.length(); i++) {
				JSONObject typeObj = types.getJSONObject(i);
				TitleValueInfo versionType = new TitleValueInfo();
				// Both keys are required. The id is stored as the title and the name as the value,
				// so the name comes back from getValue and the id from getTitle.
				versionType.setTitle(typeObj.getString("version_type_id"));
				versionType.setValue(typeObj.getString("version_type_name"));
				versionTypes.add(versionType);
			}
		}
	}

	public ArrayList<TitleValueInfo> getVersionTypes() {
		return versionTypes;
	}
}
