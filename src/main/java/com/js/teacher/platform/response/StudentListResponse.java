/*
 * Converts student_list into ScoreInfo entries in the constructor; getStudents returns them, or
 * null when code was not 1001.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import java.util.ArrayList;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ScoreInfo;
import com.js.teacher.platform.util.FormatUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生列表
 *
 */
public class StudentListResponse extends BaseResponse {
	private ArrayList<ScoreInfo> students;

	public StudentListResponse(String json, Context context) throws JSONException {
		super(json, context);
		if (this.code != 1001) {
			return;
		}
		JSONObject json2 = parseJson(json);
		JSONObject data = json2.getJSONObject("result_data");
		JSONArray array = data.getJSONArray("student_list");
		this.students = new ArrayList<ScoreInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject data2 = array.getJSONObject(i);
			ScoreInfo scoreInfo = new ScoreInfo();
			String id = data2.getString("student_id");
			String name = data2.getString("student_name");	// 学生姓名
			String score = data2.getString("student_score");	// 作业得分
			String avatar = data2.getString("student_avatar");	// 学生头像
			// Every key is required; a missing one throws JSONException out of the constructor.
			scoreInfo.setId(id);
			scoreInfo.setName(name);
			// student_score is parsed to a float with FormatUtil.parseFloatSafe, and
			// student_avatar is kept in the code field rather than in a field of its own.
			scoreInfo.setScore(FormatUtil.parseFloatSafe(score));
			scoreInfo.setCode(avatar);
			this.students.add(scoreInfo);
		}
	}

	public ArrayList<ScoreInfo> getStudents() {
		return students;
	}

}
