/*
 * Carries only the inherited response fields, because the 1001 branch below reads no further keys.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;

import org.json.JSONException;

public class RemoveResponse extends BaseResponse {
	
	public RemoveResponse(String jsonString, Context context) throws JSONException {
		super(jsonString, context);
		if (code == 1001) {
		}
	}
}
