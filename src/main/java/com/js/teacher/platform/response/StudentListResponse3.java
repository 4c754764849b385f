/*
 * Builds a list of student rows from a server reply, using ExerciseInfo to hold each student. Only
 * when the inherited code is 1001 does the constructor walk result_data.student_list, copying each
 * entry's fields into setters by JSON key; otherwise students stays null. A required key missing
 * from any entry makes getString throw JSONException, so the whole response fails instead of
 * returning a partial list.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ExerciseInfo;
import com.js.teacher.platform.util.FormatUtil;

public class StudentListResponse3 extends BaseResponse {
	private final String studentListKey = "student_list";
	private final String studentIdKey = "student_id";
	private final String studentNameKey = "student_name";
	private final String commitStateKey = "commit_state";
	private final String avatarPathKey = "avatar_path";
	private final String correctStateKey = "correct_state";

	private ArrayList<ExerciseInfo> students;

	public StudentListResponse3(String Json, Context context)
			throws JSONException {
		super(Json, context);
		if (code == 1001) {
			JSONObject jsonObject = parseJson(Json);
			JSONObject resultDataObject = jsonObject
					.getJSONObject("result_data");
			JSONArray studentsArray = resultDataObject
					.getJSONArray(studentListKey);

			students = new ArrayList<ExerciseInfo>();
			for (int i = 0; i < studentsArray.length(); i++) {
				JSONObject studentInfoJsonObject = studentsArray
						.getJSONObject(i);
				ExerciseInfo studentInfo = new ExerciseInfo();

				studentInfo.setName(studentInfoJsonObject
						.getString(studentIdKey));
				studentInfo.setId(studentInfoJsonObject
						.getString(studentNameKey));
				// commit_state and correct_state are optional; when either is absent, the matching
				// count or score setter is not called for that student.
				if (studentInfoJsonObject.has(commitStateKey)) {
					studentInfo.setCount(FormatUtil
							.parseIntSafe(studentInfoJsonObject
									.getString(commitStateKey)));
				}
				studentInfo.setContent(studentInfoJsonObject
						.getString(avatarPathKey));
				if (studentInfoJsonObject.has(correctStateKey)) {
					studentInfo.setScore(FormatUtil
							.parseIntSafe(studentInfoJsonObject
									.getString(correctStateKey)));
				}
				students.add(studentInfo);
			}
		}
	}

	public ArrayList<ExerciseInfo> getStudents() {
		return students;
	}
}
