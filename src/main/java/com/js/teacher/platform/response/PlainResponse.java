package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;

import org.json.JSONException;

/**
 * Only checks the shared status; a success body carries nothing further to read.
 */
public class PlainResponse extends BaseResponse {

	public PlainResponse(String response, Context context) throws JSONException {
		super(response, context);
		if (code == 1001) {
		}
	}

}
