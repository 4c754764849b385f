/*
 * Reads server_token and server_key from result_data when code is 1001; both getters return null
 * otherwise.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerTokenResponse extends BaseResponse {

	// 令牌
	private String serverToken;
	// 密钥
	private String serverKey;

	public ServerTokenResponse(String json, Context context) throws JSONException {
		super(json, context);

		if (code == 1001) {
			// Nothing is caught here, so a missing server_token or server_key makes the
			// constructor throw JSONException.
			JSONObject result_data = parseJson(json).getJSONObject("result_data");
			serverToken = result_data.getString("server_token");
			serverKey = result_data.getString("server_key");
		}
	}

	public String getServerToken() {
		return serverToken;
	}

	public String getServerKey() {
		return serverKey;
	}

}
