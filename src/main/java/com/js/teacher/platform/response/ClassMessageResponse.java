/*
 * Reads a new-message count and a list of classes, each with its subjects, when code is 1001. A
 * JSONException thrown while reading result_data is caught and printed, so the object can still be
 * built with fields left unset.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ClassInfo;
import com.js.teacher.platform.model.SubjectInfo2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassMessageResponse extends BaseResponse {

	// 新消息条数
	private String newMsgCount;
	// 班级列表
	private ArrayList<ClassInfo> classList;

	public ClassMessageResponse(String json, Context context) throws JSONException {
		super(json, context);

		if (code == 1001) {
			try {
				JSONObject result_data = parseJson(json).getJSONObject("result_data");

				newMsgCount = result_data.getString("new_msg_count");

				JSONArray class_list = result_data.getJSONArray("class_list");
				// parseClasses returns a finished list, so classList is either complete or null,
				// while newMsgCount may already be set if the list fails.
				classList = parseClasses(class_list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds one ClassInfo per class_list entry in order, keeping is_default as the raw string at
	 * both the class and the subject level.
	 */
	private ArrayList<ClassInfo> parseClasses(JSONArray class_list) throws JSONException {
		ArrayList<ClassInfo> clsInfo = new ArrayList<ClassInfo>();
		for (int i = 0; i < class_list.length(); i++) {
			ClassInfo classInfo = new ClassInfo();
			JSONObject obj = class_list.getJSONObject(i);

			classInfo.setClassId(obj.getString("class_id"));

			classInfo.setClassName(obj.getString("class_name"));

			classInfo.setIsDefault(obj.getString("is_default"));

			ArrayList<SubjectInfo2> subjectResponses = new ArrayList<SubjectInfo2>();

			// 科目列表
			JSONArray subject_list = obj.getJSONArray("subject_list");
			// An empty subject_list still gives the class an empty, non-null subject list.
			for (int j = 0; j < subject_list.length(); j++) {
				SubjectInfo2 subjectResponse = new SubjectInfo2();
				JSONObject obj2 = subject_list.getJSONObject(j);

				subjectResponse.setSubjectId(obj2.getString("subject_id"));
				subjectResponse.setSubjectName(obj2.getString("subject_name"));
				subjectResponse.setIsDefault(obj2.getString("is_default"));

				subjectResponses.add(subjectResponse);
			}
			classInfo.setSubjectResponses(subjectResponses);

			clsInfo.add(classInfo);
		}
		return clsInfo;
	}

	/**
	 * Null if code was not 1001 or class parsing failed.
	 */
	public ArrayList<ClassInfo> getClassList() {
		return classList;
	}
}
