/*
 * Keeps just the inherited response fields; nothing is read when code is 1001 because the branch
 * is empty.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;

import org.json.JSONException;

public class SubmitResponse extends BaseResponse {

	public SubmitResponse(String jsonString, Context context) throws JSONException {
		super(jsonString, context);
		if (code == 1001) {
		}
	}

}
