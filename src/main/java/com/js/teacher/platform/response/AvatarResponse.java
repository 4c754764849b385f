/*
 * Reads an avatar id from the result_data object of a JSON reply, once the inherited constructor
 * has set code.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarResponse extends BaseResponse {
	private String avatarId;
	
	public AvatarResponse(String jsonString, Context context) throws JSONException {
		super(jsonString, context);
		if (code == 1001) {
			try {
				JSONObject temp = parseJson(jsonString);
				JSONObject resultTitle = temp.getJSONObject("result_data"); 
				avatarId = resultTitle.getString("avatar_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getAvatarId() {
		return avatarId;
	}
}
