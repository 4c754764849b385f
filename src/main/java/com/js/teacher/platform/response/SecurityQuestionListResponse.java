/*
 * Parses a flat security_list into TripleInfo entries in array order, only when the inherited code
 * is 1001; a missing question_id or question_name throws JSONException out of the constructor.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.TripleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密保问题列表
 */

public class SecurityQuestionListResponse extends BaseResponse {

    /**
     * Stays null for codes other than 1001; an empty security_list gives an empty list.
     */
    private ArrayList<TripleInfo> securityQuestions;

    public SecurityQuestionListResponse(String response, Context context) throws JSONException {
        super(response, context);
        if (code == 1001) {
            JSONObject json = parseJson(response);
            JSONObject resultData = json.getJSONObject("result_data");
            JSONArray questionsArray = resultData.getJSONArray("security_list");
            securityQuestions = new ArrayList<TripleInfo>();

            for (int i = 0; i < questionsArray.length(); i++) {
                JSONObject object = questionsArray.getJSONObject(i);

                TripleInfo question = new TripleInfo();
                String questionId = object.getString("question_id");
                // As in the grouped variant, question_id goes into name and question_name into id.
                question.setName(questionId);

                String questionTitle = object.getString("question_name");
                question.setId(questionTitle);

                securityQuestions.add(question);
            }
        }
    }

    public ArrayList<TripleInfo> getSecurityQuestions() {
        return securityQuestions;
    }
}
