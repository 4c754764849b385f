package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取学校uuid的response
 */
public class ServerUuidResponse extends BaseResponse {

	/** 学校的uuid */
	private String serverUuid;

	/** 
	 * Creates a new instance of ServerUuidResponse.
	 * 
	 * @param response 响应内容
	 * 
	 * @throws JSONException json格式异常
	 */	
	public ServerUuidResponse(String response, Context context) throws JSONException {
		super(response, context);

		if (code == 1001) {

			// No try here. A missing result_data or server_uuid throws to the caller.
			JSONObject json = parseJson(response);

			serverUuid = json.getJSONObject("result_data").getString("server_uuid");
		}
	}

	/**
	 * 获取学校的uuid
	 * @return 学校的uuid
	 */
	public String getServerUuid() {
		return serverUuid;
	}

}
