/*
 * Builds a StudentInfo for each student_list entry when code equals 1001, copying seven string
 * fields across unchanged. JSON errors are caught and printed instead of thrown, so the object is
 * created even when the reply is malformed.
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

public class StudentListResult extends BaseResponse {
	
	private List<StudentInfo> students;
	
	public StudentListResult(String response, Context context) throws JSONException {
		super(response, context);
		if (code == 1001) {
			try {
				JSONObject jsonObject = parseJson(response);
				JSONObject resultData = jsonObject.getJSONObject("result_data");
				JSONArray array = resultData.getJSONArray("student_list");
				// students is created before the loop, so a failure in one entry leaves it holding
				// only the students before that entry; a failure before this line leaves it null.
				students = new ArrayList<StudentInfo>();
				for (int idx = 0; idx < array.length(); idx ++) {
					StudentInfo s = new StudentInfo();
					JSONObject object = array.getJSONObject(idx);
					
					// All seven keys are required; getString returns a numeric score such as 95 as
					// "95".
					String studentId = object.getString("student_id");
					String studentAvatar = object.getString("student_avatar");	
					String studentName = object.getString("student_name");
					String studentScore = object.getString("student_score");
					String grade = object.getString("grade");
					String comment = object.getString("comment");
					String stamp = object.getString("stamp");
					
					s.setStudentId(studentId);
					s.setStudentAvatar(studentAvatar);
					s.setStudentName(studentName);
					s.setStudentScore(studentScore);
					s.setGrade(grade);
					s.setComment(comment);
					s.setStamp(stamp);
					
					students.add(s);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public List<StudentInfo> getStudents() {
		return students;
	}
}
