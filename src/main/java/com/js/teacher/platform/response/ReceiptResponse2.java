/*
 * Hands the reply to the base response and defines no fields or getters of its own.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;

import org.json.JSONException;

public class ReceiptResponse2 extends BaseResponse {

	public ReceiptResponse2(String json, Context context) throws JSONException {
		super(json, context);

		if (code == 1001) {

		}
	}

}
