/*
 * Relies entirely on the base constructor's handling of the reply; the 1001 branch is empty, so no
 * fields are added.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;

import org.json.JSONException;

/**
 * code,message,按实际操作
 */

public class ResultOnlyResponse2 extends BaseResponse {
    public ResultOnlyResponse2(String response, Context context) throws JSONException {
        super(response, context);
        if (code == 1001) {
        }
    }
}
