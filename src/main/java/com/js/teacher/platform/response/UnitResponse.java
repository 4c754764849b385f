/*
 * Parses a unit's title, its title image and its groups of learn items into CourseInfo entries,
 * each holding a list of RecordInfo. For code 1001 the constructor reads the unit fields and calls
 * parseDataGroups only when data_list exists; parseDataGroups then calls parseLearnItems once per
 * group. Without data_list, or for any other code, dataGroups stays null.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.CourseInfo;
import com.js.teacher.platform.model.RecordInfo;
import com.js.teacher.platform.util.FormatUtil;

public class UnitResponse extends BaseResponse implements Serializable {
	private String unitTitle;
	private String titleImg;

	/**
	 * These fields are overwritten on every loop pass, so after parsing they hold only the values
	 * of the last group and the last learn item read. The per-item values are kept in the
	 * CourseInfo and RecordInfo objects.
	 */
	private int dataType;
	private String dataTitle;
	private String learnId;
	private String learnTitle;
	private int learnStar;
	private int learnType;
	private String learnTypeImg;

	private ArrayList<CourseInfo> dataGroups;
	
	public UnitResponse(String json, Context context)
			throws JSONException {
		super(json, context);
		if (code == 1001) {
			JSONObject jsonObject = parseJson(json);
			JSONObject resultDataObject = jsonObject
					.getJSONObject("result_data");
			unitTitle = resultDataObject.getString("unit_title");
			titleImg = resultDataObject.getString("title_img");
			if (resultDataObject.has("data_list"))
				parseDataGroups(resultDataObject);
		}
	}
	
	private void parseDataGroups(JSONObject resultDataObject)
			throws JSONException {
		JSONArray dataArr = resultDataObject.getJSONArray("data_list");
		dataGroups = new ArrayList<CourseInfo>();
		for (int i = 0; i < dataArr.length(); i++) {
			CourseInfo course = new CourseInfo();
			JSONObject dataObj = dataArr.getJSONObject(i);
			dataTitle = dataObj.getString("data_title");
			course.setName(dataTitle);
			learnId = dataObj.getString("learn_id");
			course.setCode(learnId);
			dataType = FormatUtil.parseIntSafe(dataObj.getString("data_type"));
			course.setSortOrder(dataType);
			ArrayList<RecordInfo> learnItems = parseLearnItems(dataObj);
			course.setChapters(learnItems);
			dataGroups.add(course);
		}
	}
	
	private ArrayList<RecordInfo> parseLearnItems(
			JSONObject dataObj) throws JSONException {
		// learn_list is required in every group, and learn_title, learn_type and learn_type_img
		// are required in every item. Only learn_star may be absent, which leaves that item's
		// score unset.
		JSONArray learnArr = dataObj.getJSONArray("learn_list");
		ArrayList<RecordInfo> infoList = new ArrayList<RecordInfo>();
		for (int i = 0; i < learnArr.length(); i++) {
			RecordInfo info = new RecordInfo();
			JSONObject learnObj = learnArr.getJSONObject(i);
			learnTitle = learnObj.getString("learn_title");
			info.setId(learnTitle);
			if (learnObj.has("learn_star")) {
				learnStar = FormatUtil
						.parseIntSafe(learnObj.getString("learn_star"));

				info.setScore(learnStar);
			}
			learnType = FormatUtil
					.parseIntSafe(learnObj.getString("learn_type"));
			info.setTotal(learnType);
			learnTypeImg = learnObj.getString("learn_type_img");
			info.setRemark(learnTypeImg);
			infoList.add(info);
		}
		return infoList;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public ArrayList<CourseInfo> getDataGroups() {
		return dataGroups;
	}
}
