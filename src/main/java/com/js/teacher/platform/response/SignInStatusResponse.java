/*
 * Parses a sign-in status reply into signed and unsigned counts plus one SignInfo list for each
 * side, each entry carrying a student id and a parent name. Parsing runs only when the inherited
 * code is 1001 and reads the counts, then the signed list, then the unsigned list. A JSONException
 * is caught and printed, so the object is still returned, with everything read before the failure
 * kept and the rest left null.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.SignInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到状态
 */

public class SignInStatusResponse extends BaseResponse {

    /**
     * The counts are the reply's raw strings and are not checked against the list sizes.
     */
    private String signedCount, unsignedCount;
    private List<SignInfo> signedList, unsignedList;
    public SignInStatusResponse(String response, Context context) throws JSONException {
        super(response, context);
        if (code == 1001) {

            try {
                JSONObject json = parseJson(response);
                JSONObject resultData = json.getJSONObject("result_data");
                //签到数目
                signedCount = resultData.getString("signed_count");

                //未签数目
                unsignedCount = resultData.getString("unsigned_count");

                //签到列表
                JSONArray signedListJson = resultData.getJSONArray("signed_list");
                // Each list is assigned before its loop fills it, so a bad entry at index i leaves
                // that list holding entries 0 to i-1; a failure in the signed list also leaves
                // unsignedList null.
                signedList = new ArrayList<>();
                for (int i = 0; i < signedListJson.length(); i++) {
                    JSONObject oneJson = signedListJson.getJSONObject(i);
                    SignInfo signInfo = new SignInfo();

                    String studentId = oneJson.getString("student_id");
                    signInfo.setStudentId(studentId);
                    String parentName = oneJson.getString("parent_name");
                    signInfo.setParentName(parentName);
                    signedList.add(signInfo);
                }

                //未签列表
                JSONArray unsignedListJson = resultData.getJSONArray("unsigned_list");
                unsignedList = new ArrayList<>();
                for (int i = 0; i < unsignedListJson.length(); i++) {
                    JSONObject oneJson = unsignedListJson.getJSONObject(i);
                    SignInfo signInfo = new SignInfo();

                    String studentId = oneJson.getString("student_id");
                    signInfo.setStudentId(studentId);
                    String parentName = oneJson.getString("parent_name");
                    signInfo.setParentName(parentName);
                    unsignedList.add(signInfo);
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    public String getSignedCount() {
        return signedCount;
    }

    public String getUnsignedCount() {
        return unsignedCount;
    }

    public List<SignInfo> getSignedList() {
        return signedList;
    }

    public List<SignInfo> getUnsignedList() {
        return unsignedList;
    }
}
