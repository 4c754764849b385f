/*
 * Carries only the code and message BaseResponse reads; a 1001 reply adds nothing more.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;

import org.json.JSONException;

public class EmptyResponse extends BaseResponse {

	public EmptyResponse(String response, Context context) throws JSONException {
		super(response, context);
		if(this.code == 1001){
		}
	}
}
