/*
 * Parses a three-level school, grade and class tree in which each class also carries a selection
 * value. Schools become SeriesInfo, grades CountGroup and classes CountedItem, nested through
 * setEntries and setCounts in server order. Everything is built in the constructor; schools stays
 * null when code is not 1001.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import java.util.ArrayList;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.CountGroup;
import com.js.teacher.platform.model.CountedItem;
import com.js.teacher.platform.model.SeriesInfo;
import com.js.teacher.platform.util.FormatUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级选择（含选中状态）
 *
 */
public class SchoolClassSelectionResponse extends BaseResponse {
	private ArrayList<SeriesInfo> schools;

	public SchoolClassSelectionResponse(String json, Context context) throws JSONException {
		super(json, context);
		if (this.code != 1001) {
			return;
		}
		JSONObject json2 = parseJson(json);
		JSONObject data = json2.getJSONObject("result_data");	// result_data
		this.schools = new ArrayList<SeriesInfo>();
		JSONArray array = data.getJSONArray("school_list");
		for (int i = 0; i < array.length(); i++) {
			JSONObject schoolObj = array.getJSONObject(i);
			SeriesInfo school = new SeriesInfo();
			// A fresh grade list per school, filled before setEntries attaches it, so no two
			// schools share a list.
			ArrayList<CountGroup> semesters = new ArrayList<CountGroup>();
			// 学校
			school.setId(schoolObj.getString("school_id"));
			school.setName(schoolObj.getString("school_name"));
			// 年级
			JSONArray gradeArray = schoolObj.getJSONArray("grade_list");
			for (int j = 0; j < gradeArray.length(); j++) {
				JSONObject gradeObj = gradeArray.getJSONObject(j);
				CountGroup semester = new CountGroup();
				// Likewise a fresh class list per grade, attached with setCounts once all classes
				// are read.
				ArrayList<CountedItem> items = new ArrayList<CountedItem>();
				String gradeId = gradeObj.getString("grade_id");
				String gradeName = gradeObj.getString("grade_name");	// 年级纯名
				semester.setId(gradeId);
				semester.setName(gradeName);
				// 班级
				JSONArray classArray = gradeObj.getJSONArray("class_list");
				for (int k = 0; k < classArray.length(); k++) {
					JSONObject classObj = classArray.getJSONObject(k);
					CountedItem countedItem = new CountedItem();
					countedItem.setId(classObj.getString("class_id"));
					countedItem.setName(classObj.getString("class_name"));
					// is_selected is parsed to an int and stored as the item's count, so callers
					// read the selection state through getCount rather than a boolean.
					countedItem.setCount(FormatUtil.parseIntSafe(classObj.getString("is_selected")));
					items.add(countedItem);
				}
				semester.setCounts(items);
				semesters.add(semester);
			}
			school.setEntries(semesters);
			schools.add(school);
		}
	}

	public ArrayList<SeriesInfo> getSchools() {
		return schools;
	}

}
