/*
 * Passes the reply text and context to BaseResponse and reads nothing further, even when code
 * equals 1001.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;

import org.json.JSONException;

/**
 * 消息ack
 *
 */
public class AckResponse extends BaseResponse {

    public AckResponse(String jsonString, Context paramContext) throws JSONException{
        super(jsonString, paramContext);
        if(code == 1001){

        }
    }

}
