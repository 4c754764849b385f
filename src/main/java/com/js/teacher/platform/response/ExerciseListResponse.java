/*
 * Reads an exercise total and an exercise_list from result_data, turning each exercise into a
 * ReviewInfo that carries its class_list as MarkedItem entries. Everything is parsed once in the
 * constructor; the getters only return the results, and both fields keep their defaults of 0 and
 * null when code is not 1001.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import java.util.ArrayList;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.MarkedItem;
import com.js.teacher.platform.model.ReviewInfo;
import com.js.teacher.platform.util.FormatUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业列表
 *
 */
public class ExerciseListResponse extends BaseResponse {
	/**
	 * Taken from total_count rather than from the list length, so it need not equal
	 * exercises.size().
	 */
	private int totalCount;
	private ArrayList<ReviewInfo> exercises;

	public ExerciseListResponse(String json, Context context) throws JSONException {
		super(json, context);
		if (this.code != 1001) {
			return;
		}
		JSONObject json2 = parseJson(json);
		JSONObject data = json2.getJSONObject("result_data");
		String count = data.getString("total_count");	// 作业总数
		// total_count arrives as a string and is converted with FormatUtil.parseIntSafe.
		this.totalCount = FormatUtil.parseIntSafe(count);
		JSONArray array = data.getJSONArray("exercise_list");
		this.exercises = new ArrayList<ReviewInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject data2 = array.getJSONObject(i);
			ReviewInfo reviewInfo = new ReviewInfo();
			String id = data2.getString("exercise_id");
			String time = data2.getString("exercise_time");		// 作业时间
			String content = data2.getString("exercise_content");	// 作业内容
			String type = data2.getString("book_id");
			String label = data2.getString("unit_id");
			String title = data2.getString("unit_name");
			// Mapping: exercise_id goes to type, exercise_time to status, exercise_content to
			// remark, book_id to code, unit_id to id and unit_name to name.
			reviewInfo.setType(id);
			reviewInfo.setStatus(time);
			reviewInfo.setRemark(content);
			reviewInfo.setCode(type);
			reviewInfo.setId(label);
			reviewInfo.setName(title);
			JSONArray array2 = data2.getJSONArray("class_list");
			ArrayList<MarkedItem> items = new ArrayList<MarkedItem>();
			for (int i1 = 0; i1 < array2.length(); i1++) {
				JSONObject data3 = array2.getJSONObject(i1);
				MarkedItem markedItem = new MarkedItem();
				String key = data3.getString("school_id");
				String value = data3.getString("school_name");
				String key2 = data3.getString("class_id");
				String value2 = data3.getString("class_name");
				// Each class entry stores school_id as id, school_name as name, class_id as label
				// and class_name as note.
				markedItem.setId(key);
				markedItem.setName(value);
				markedItem.setLabel(key2);
				markedItem.setNote(value2);
				items.add(markedItem);
			}
			reviewInfo.setMarks(items);
			this.exercises.add(reviewInfo);
		}
	}

	public int getTotalCount() {
		return totalCount;
	}

	public ArrayList<ReviewInfo> getExercises() {
		return exercises;
	}

}
