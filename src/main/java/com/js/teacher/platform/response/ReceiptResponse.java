/*
 * Forwards the reply text and context to BaseResponse and parses no further fields, even for code
 * 1001.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;

import org.json.JSONException;

/**
 * 消息回执
 *
 */
public class ReceiptResponse extends BaseResponse {

    public ReceiptResponse(String jsonString, Context paramContext) throws JSONException{
        super(jsonString, paramContext);
        if(code == 1001){

        }
    }

}
