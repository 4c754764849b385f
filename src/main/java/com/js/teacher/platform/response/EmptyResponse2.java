/*
 * Response with no payload fields: the constructor only runs the BaseResponse parsing and reads
 * nothing else.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;

import org.json.JSONException;

/**
 * 无数据的响应
 *
 */
public class EmptyResponse2 extends BaseResponse {
	
	public EmptyResponse2(String json, Context context) throws JSONException {
		super(json, context);
		if (this.code != 1001) {
			return;
		}
	}

}
