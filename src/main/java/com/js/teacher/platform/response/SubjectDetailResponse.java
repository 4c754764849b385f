/*
 * Reads a subject's details and its class list from the result_data of a JSON reply. The
 * constructor fills the pre-created LessonInfo3 subject field by field, then passes class_list to
 * parseClassList. Values go into setters whose names differ from the keys, so the key beside each
 * setter, not the setter's name, tells what the field holds.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.CourseKeyInfo;
import com.js.teacher.platform.model.LessonInfo3;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectDetailResponse extends BaseResponse {
	
	/**
	 * Created at construction, so getSubject never returns null, even when code is not 1001 or
	 * parsing fails part way.
	 */
	private LessonInfo3 subject = new LessonInfo3();
	private ArrayList<CourseKeyInfo> classList;

	public SubjectDetailResponse(String jsonString, Context context) throws JSONException {
		super(jsonString, context);
		
		if (code == 1001) {
			try {
				JSONObject temp = this.parseJson(jsonString);
				JSONObject subjectObj = temp.getJSONObject("result_data");
				subject.setId(subjectObj.getString("subject_id"));
				subject.setTitle(subjectObj.getString("subject_name"));
				subject.setSubtitle(subjectObj.getString("creat_time"));
				subject.setCover(subjectObj.getString("end_time"));
				subject.setCount(parseInt(subjectObj.getString("end_status")));
				subject.setAuthor(subjectObj.getString("work_title"));
				subject.setCreateTime(subjectObj.getString("work_id"));
				subject.setDuration(subjectObj.getString("work_content"));
				subject.setUpdateTime(subjectObj.getString("answer_type"));
				subject.setLevel(parseInt(subjectObj.getString("has_help")));
				JSONArray classArray = subjectObj.getJSONArray("class_list");
				parseClassList(classArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void parseClassList(JSONArray classArray) throws JSONException {
		classList = new ArrayList<CourseKeyInfo>();
		for (int i = 0; i < classArray.length(); i++) {
			CourseKeyInfo obj = new CourseKeyInfo();
			JSONObject cls = classArray.getJSONObject(i);
			// School, class and group names go to id, title and cover, and their ids go to
			// courseId, subjectId and remark.
			obj.setId(cls.getString("school_name"));
			obj.setTitle(cls.getString("class_name"));
			obj.setCover(cls.getString("group_name"));
			obj.setCourseId(cls.getString("school_id"));
			obj.setSubjectId(cls.getString("class_id"));
			obj.setRemark(cls.getString("group_id"));
			obj.setSortValue(cls.getString("pending_status"));
			classList.add(obj);
		}
	}

	public ArrayList<CourseKeyInfo> getClassList() {
		return classList;
	}

	public LessonInfo3 getSubject() {
		return subject;
	}
	
}
