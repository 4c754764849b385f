/*
 * Reads one homework's details. On code 1001 the values in result_data are copied into plain
 * strings plus an int help flag, each exposed by a getter. Reading stops at the first missing key,
 * and the JSONException is printed and swallowed, so fields read after that key keep null or 0.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业详情response
 */
public class WorkDetailResponse extends BaseResponse {

    private String remindTime; // 自动提醒时间
    private String createTime; // 创建作业时间
    private String endTime; // 作业结束时间
    private String title; // 作业标题
    private String content; // 作业内容
    private String answerType; // 答案类型
    private int hasHelp; // 是否有作业帮助

    /**
     * Constructor
     *
     * @param response
     * @param context
     * @throws JSONException
     */
    public WorkDetailResponse(String response, Context context) throws JSONException {
        super(response, context);
        if (code == 1001) {
            try {
                JSONObject json = parseJson(response);

                JSONObject dataJson = json.getJSONObject("result_data");
                // 自动提醒时间
                remindTime = dataJson.getString("remind_time");
                // 作业结束时间
                endTime = dataJson.getString("end_time");

                title = dataJson.getString("work_title");

                content = dataJson.getString("work_content");

                // createTime is read from the creat_time key after end_time, title and content, so
                // a missing earlier key leaves it null.
                createTime = dataJson.getString("creat_time");
                // 答案类型
                answerType = dataJson.getString("answer_type");
                // 是否有作业帮助
                hasHelp = parseInt(dataJson.getString("has_help"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getRemindTime() {
        return remindTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAnswerType() {
        return answerType;
    }

    /**
     * Returns has_help as converted by the inherited parseInt; it stays 0 when the code is not
     * 1001 or parsing stopped earlier.
     */
    public int getHasHelp() {
        return hasHelp;
    }

}
