/*
 * Parses student_list into StudentInfo entries holding id, avatar, name and score strings, in
 * array order, only when the inherited code is 1001.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.StudentInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生成绩列表
 */

public class StudentListResponse2 extends BaseResponse {
    /**
     * Stays null for other codes; an empty student_list gives an empty list.
     */
    private List<StudentInfo> students;

    public StudentListResponse2(String response, Context context) throws JSONException {
        super(response, context);
        if (code == 1001) {
            JSONObject json = parseJson(response);
            JSONObject resultData = json.getJSONObject("result_data");

            JSONArray listArray = resultData.getJSONArray("student_list");
            students = new ArrayList<StudentInfo>();

            for (int i = 0; i < listArray.length(); i++) {
                StudentInfo info = new StudentInfo();
                JSONObject object = listArray.getJSONObject(i);
                // All four keys are read before any setter runs, so a missing one throws
                // JSONException before that entry is built. Since nothing catches it, the
                // constructor fails and no partial list reaches the caller.
                String studentId = object.getString("student_id");
                String studentAvatar = object.getString("student_avatar");
                String studentName = object.getString("student_name");
                String studentScore = object.getString("student_score");

                info.setStudentId(studentId);
                info.setStudentAvatar(studentAvatar);
                info.setStudentName(studentName);
                info.setStudentScore(studentScore);
                students.add(info);
            }

        }
    }

    public List<StudentInfo> getStudents() {
        return students;
    }
}
