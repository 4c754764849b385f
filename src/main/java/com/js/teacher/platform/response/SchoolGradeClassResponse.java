/*
 * Parses the school, grade and class hierarchy from school_list into CourseInfo2 schools holding
 * SectionGroup grades, which hold KeyValueInfo class pairs. No per-class selection value is read
 * here. Parsing happens once in the constructor; schools stays null when code is not 1001, and any
 * missing key throws JSONException.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import java.util.ArrayList;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.CourseInfo2;
import com.js.teacher.platform.model.KeyValueInfo;
import com.js.teacher.platform.model.SectionGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析学校、年级、班级列表
 *
 */
public class SchoolGradeClassResponse extends BaseResponse {
	private ArrayList<CourseInfo2> schools;

	public SchoolGradeClassResponse(String json, Context context) throws JSONException {
		super(json, context);
		if (this.code != 1001) {
			return;
		}
		JSONObject json2 = parseJson(json);
		JSONObject data = json2.getJSONObject("result_data");
		JSONArray array = data.getJSONArray("school_list");
		this.schools = new ArrayList<CourseInfo2>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject data2 = array.getJSONObject(i);
			CourseInfo2 courseInfo2 = new CourseInfo2();
			// school_id and school_name are read here but only applied to courseInfo2 after all
			// its grades are built.
			String id = data2.getString("school_id");
			String name = data2.getString("school_name");
			JSONArray array2 = data2.getJSONArray("grade_list");
			ArrayList<SectionGroup> groups = new ArrayList<SectionGroup>();
			for (int i1 = 0; i1 < array2.length(); i1++) {
				JSONObject data3 = array2.getJSONObject(i1);
				SectionGroup sectionGroup = new SectionGroup();
				String gradeId = data3.getString("grade_id");
				String gradeName = data3.getString("grade_name");
				
				JSONArray array3 = data3.getJSONArray("class_list");
				ArrayList<KeyValueInfo> pairs = new ArrayList<KeyValueInfo>();
				// Each class is a KeyValueInfo whose key is class_id and whose value is
				// class_name.
				for (int i2 = 0; i2 < array3.length(); i2++) {
					JSONObject data4 = array3.getJSONObject(i2);
					KeyValueInfo pair = new KeyValueInfo();
					String key = data4.getString("class_id");
					String value = data4.getString("class_name");
					pair.setKey(key);
					pair.setValue(value);
					pairs.add(pair);
				}
				
				// The grade id and name go in as id and title once its class pairs are complete.
				sectionGroup.setId(gradeId);
				sectionGroup.setTitle(gradeName);
				sectionGroup.setPairs(pairs);
				groups.add(sectionGroup);	// 添加到年级列表
			}
			
			courseInfo2.setId(id);	// 学校的key
			courseInfo2.setName(name);
			courseInfo2.setGroups(groups);
			this.schools.add(courseInfo2);
		}
	}

	public ArrayList<CourseInfo2> getSchools() {
		return schools;
	}

}
