/*
 * Sends the reply text and context to BaseResponse and extracts no additional data, even when code
 * equals 1001.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;

import org.json.JSONException;

/**
 * 客户端状态
 *
 */
public class StatusResponse extends BaseResponse {

    public StatusResponse(String jsonString, Context paramContext) throws JSONException{
        super(jsonString, paramContext);
        if(code == 1001){

        }
    }

}
