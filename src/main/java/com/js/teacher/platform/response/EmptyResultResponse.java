/*
 * Holds only what the inherited constructor parses from the reply, since the 1001 branch below
 * reads no extra keys.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;

import org.json.JSONException;

public class EmptyResultResponse extends BaseResponse {

	public EmptyResultResponse(String jsonString, Context context) throws JSONException {
		super(jsonString, context);
		if (code == 1001) {
			
		}
	}

}
