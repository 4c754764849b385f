/*
 * Wraps a JSON reply in the inherited response fields; the 1001 branch is empty, so nothing more
 * is read.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;

import org.json.JSONException;

public class ConfirmResponse extends BaseResponse {

	public ConfirmResponse(String jsonString, Context context) throws JSONException {
		super(jsonString, context);
		if (code == 1001) {
		}
	}

}
