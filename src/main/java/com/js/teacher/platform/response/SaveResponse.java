/*
 * Adds nothing to the inherited response parse; the 1001 branch is empty, so no extra fields
 * exist.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;

import org.json.JSONException;

public class SaveResponse extends BaseResponse {

	public SaveResponse(String jsonString, Context context) throws JSONException {
		super(jsonString, context);
		if (code == 1001) {
		}
	}

}
