/*
 * Reads version update data from result_data of a JSON reply when code is 1001. update_code and
 * update_status become ints via the inherited parseInt, while the descriptions and download URL
 * stay strings. A missing key throws JSONException out of the constructor, since nothing here
 * catches it.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateResponse extends BaseResponse {

	private int updateCode;
	private String updateDescriptions;
	private String downloadUrl;
	private int updateStatus;
	
	
	public VersionUpdateResponse(String jsonString, Context context) throws JSONException {
		super(jsonString, context);
		if (code == 1001) {
			JSONObject temp = this.parseJson(jsonString);
			JSONObject data = temp.getJSONObject("result_data");
			updateCode = parseInt(data.getString("update_code"));
			updateDescriptions = data.getString("update_descriptions");
			downloadUrl = data.getString("download_url");
			updateStatus = parseInt(data.getString("update_status"));
		}
	}


	public int getUpdateCode() {
		return updateCode;
	}

	public String getUpdateDescriptions() {
		return updateDescriptions;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getUpdateStatus() {
		return updateStatus;
	}

}
