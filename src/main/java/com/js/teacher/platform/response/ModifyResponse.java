/*
 * Keeps only the inherited response fields; when code is 1001 nothing further is read from the
 * reply.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;

import org.json.JSONException;

public class ModifyResponse extends BaseResponse {

	public ModifyResponse(String jsonString, Context context) throws JSONException {
		super(jsonString, context);
		if (code == 1001) {

		}
	}

}
