/*
 * Parses the status envelope shared by all server replies. The constructor reads "msgcode" into
 * code, then keeps the raw text when code is 1001 or looks up a localized error message for any
 * other code. Subclasses re-parse the same text when code is 1001.
 */
package com.js.teacher.platform.a.data;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse implements Serializable{
	protected int code;
	private String message;
	private String json = null;
	
	public BaseResponse(String response, Context context) throws JSONException {
		// A null response leaves code 0 and both message and json null.
		if (response != null) {
			JSONObject jsonObj = parseJson(response);
			String msgcode = jsonObj.getString("msgcode");
			this.code = parseInt(msgcode);
			if (this.code != 1001)
				this.message = ErrorCodeMessages.getErrorMessage(this.code, context);
			else
				this.json = response;
			
		}
	}
	
	public int getCode() {
		return code;
	}
	
	protected JSONObject parseJson(String response) throws JSONException {
		return new JSONObject(response);
	}

	protected int parseInt(String response) {
		// Returns -1 when the text is null or is not an integer.
		int num = -1;
		try {
			num = Integer.valueOf(response);
		} catch (Exception e) {
		}
		return num;
	}

	public String getMessage() {
		return message;
	}

	protected float parseFloat(String response) {
		float num = -1;
		try {
			num = Float.valueOf(response);
		} catch (Exception e) {
		}
		return num;
	}
	
	public String getJson() {
		return json;
	}
}
