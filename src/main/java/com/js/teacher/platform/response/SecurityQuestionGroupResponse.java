/*
 * Parses security_list as an array of arrays into a list of TripleInfo groups, keeping both the
 * outer and the inner order. It runs only when the inherited code is 1001, and a missing key or a
 * group that is not an array throws JSONException out of the constructor.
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
 * 密保和问题列表
 */

public class SecurityQuestionGroupResponse extends BaseResponse {

    /**
     * For a security_list of [[q1,q2],[q3]] this holds two groups of sizes 2 and 1; it stays null
     * for any other code.
     */
    private ArrayList<ArrayList<TripleInfo>> securityQuestionGroups;

    public SecurityQuestionGroupResponse(String response, Context context) throws JSONException {
        super(response, context);
        if (code == 1001) {
            JSONObject json = parseJson(response);
            JSONObject resultData = json.getJSONObject("result_data");

            securityQuestionGroups = new ArrayList<ArrayList<TripleInfo>>();
            JSONArray listGroups = resultData.getJSONArray("security_list");
            for (int i = 0; i < listGroups.length(); i++) {
                ArrayList<TripleInfo> securityQuestions = new ArrayList<TripleInfo>();
                JSONArray questionsArray = listGroups.getJSONArray(i);

                for (int j = 0; j < questionsArray.length(); j++) {
                    TripleInfo question = new TripleInfo();
                    JSONObject object = questionsArray.getJSONObject(j);

                    String questionId = object.getString("question_id");
                    // question_id is stored through setName and question_name through setId, so
                    // readers must take the id from name and the title from id.
                    question.setName(questionId);

                    String questionTitle = object.getString("question_name");
                    question.setId(questionTitle);

                    securityQuestions.add(question);
                }

                securityQuestionGroups.add(securityQuestions);
            }
        }
    }

    public ArrayList<ArrayList<TripleInfo>> getSecurityQuestionGroups() {
        return securityQuestionGroups;
    }
}
