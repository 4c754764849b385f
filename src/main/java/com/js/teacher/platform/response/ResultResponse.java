/*
 * Wraps a server reply with no payload; all of its handling happens in the base class constructor.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import org.json.JSONException;

import com.js.teacher.platform.a.data.BaseResponse;

public class ResultResponse extends BaseResponse {
	public ResultResponse(String json, Context context) throws JSONException {
		super(json, context);
		if(code == 1001){}
	}
}
