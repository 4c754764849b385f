/*
 * Parses one page of exercises into CourseDetail objects plus the total page count, all in the
 * constructor; the fields stay 0 and null when code is not 1001.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import java.util.ArrayList;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.CourseDetail;
import com.js.teacher.platform.util.FormatUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页作业列表
 *
 */
public class ExercisePageResponse extends BaseResponse {
	private int totalPage;
	private ArrayList<CourseDetail> exercises;

	public ExercisePageResponse(String json, Context context) throws JSONException {
		super(json, context);
		if (this.code != 1001) {
			return;
		}
		JSONObject json2 = parseJson(json);
		JSONObject data = json2.getJSONObject("result_data");
		String page = data.getString("total_page");
		// total_page is read as a string and converted with FormatUtil.parseIntSafe.
		this.totalPage = FormatUtil.parseIntSafe(page);
		JSONArray array = data.getJSONArray("exercise_list");
		this.exercises = new ArrayList<CourseDetail>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject data2 = array.getJSONObject(i);
			CourseDetail detail = new CourseDetail();
			// Required keys go through getString and throw JSONException when absent; exercise_id
			// lands in id, create_time in name, grade_name in desc and grade_id in extra.
			detail.setId(data2.getString("exercise_id"));
			detail.setName(data2.getString("create_time"));
			detail.setDesc(data2.getString("grade_name"));
			detail.setExtra(data2.getString("grade_id"));
			// The book and unit keys are optional: each is read only when present, so an absent
			// key leaves that field at its default instead of aborting; book_name goes to image,
			// book_id to video, book_image to audio, unit_id to code and unit_name to cover.
			if (data2.has("book_name")) {
				detail.setImage(data2.getString("book_name"));
			}
			if (data2.has("book_id")) {
				detail.setVideo(data2.getString("book_id"));
			}
			if (data2.has("book_image")) {
				detail.setAudio(data2.getString("book_image"));
			}
			if (data2.has("unit_id")) {
				detail.setCode(data2.getString("unit_id"));
			}
			if (data2.has("unit_name")) {
				detail.setCover(data2.getString("unit_name"));
			}
			detail.setRemark(data2.getString("class_id"));
			detail.setTag(data2.getString("class_name"));
			// commit_count is stored as orderNo and total_count as total, both parsed from
			// strings.
			detail.setOrderNo(FormatUtil.parseIntSafe(data2.getString("commit_count")));
			detail.setTotal(FormatUtil.parseIntSafe(data2.getString("total_count")));
			exercises.add(detail);
		}
	}

	public int getTotalPage() {
		return totalPage;
	}

	public ArrayList<CourseDetail> getExercises() {
		return exercises;
	}
	
}
