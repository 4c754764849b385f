/*
 * Turns a status code into a localized message taken from string resources.
 */
package com.js.teacher.platform.a.data;

import android.content.Context;

import com.js.teacher.platform.R;

public class ErrorCodeMessages {
	public static String getErrorMessage(int code, Context context){
		String msg = "";
		switch (code) {
		case 1000:
			msg = context.getString(R.string.error_code_1000);
			break;
		case 1002:
			msg = context.getString(R.string.error_code_1002);
			break;
		case 1003:
			msg = context.getString(R.string.error_code_1003);
			break;
		case 1004:
			msg = context.getString(R.string.error_code_1004);
			break;
		case 1005:
			msg = context.getString(R.string.error_code_1005);
			break;
		case 1007:
			msg = context.getString(R.string.error_code_1007);
			break;
		case 1008:
			msg = context.getString(R.string.error_code_1008);
			break;
		case 1009:
			msg = context.getString(R.string.error_code_1009);
			break;
		// Codes with no case, such as 1001, 1006 or the -1 that BaseResponse.parseInt returns for
		// an unreadable code, fall back to the 1000 message.
		default:
			msg = context.getString(R.string.error_code_1000);
			break;
		}
		return msg;
	}
}
