/*
 * Parses a class list, each class carrying its groups, into WorkDetailInfo2 objects when code is
 * 1001. The constructor hands result_data to parseClasses, which builds for each class a display
 * string of class and group names plus two parallel lists of group data. JSONException is not
 * caught, so any missing key aborts construction.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.AttachmentInfo2;
import com.js.teacher.platform.model.WorkDetailInfo2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassGroupResponse extends BaseResponse {

	// 班级分组列表
	private ArrayList<WorkDetailInfo2> classes;

	public ClassGroupResponse(String json, Context context) throws JSONException {
		super(json, context);

		if (code == 1001) {
			JSONObject result_data = parseJson(json).getJSONObject("result_data");

			parseClasses(result_data);
		}
	}

	/**
	 * Builds classes afresh; school_name goes to parentId, school_id to title, class_name to grade
	 * and class_id to remark.
	 */
	private void parseClasses(JSONObject result_data) throws JSONException {
		JSONArray class_list = result_data.getJSONArray(classListKey);
		classes = new ArrayList<WorkDetailInfo2>();
		for (int i = 0; i < class_list.length(); i++) {
			JSONObject obj = class_list.getJSONObject(i);
			WorkDetailInfo2 wInfo = new WorkDetailInfo2();

			wInfo.setParentId(obj.getString(schoolNameKey));

			wInfo.setTitle(obj.getString(schoolIdKey));

			String class_name = obj.getString(classNameKey);
			wInfo.setGrade(class_name);

			wInfo.setRemark(obj.getString(classIdKey));

			JSONArray group_list = obj.getJSONArray(groupListKey);
			ArrayList<String> images = new ArrayList<String>();
			ArrayList<AttachmentInfo2> attachments = new ArrayList<AttachmentInfo2>();
			// 班级名后接各分组名，以顿号分隔
			StringBuffer sb = new StringBuffer();
			// The class name and the first group name are joined without a separator: class "C1"
			// with groups "G1" and "G2" yields "C1G1、G2", and a class with no groups yields just
			// "C1".
			sb.append(class_name);
			for (int j = 0; j < group_list.length(); j++) {
				JSONObject obj2 = group_list.getJSONObject(j);

				AttachmentInfo2 aInfo = new AttachmentInfo2();

				String group_name = obj2.getString(groupNameKey);
				sb.append(group_name);
				if (j != group_list.length() - 1) {
					sb.append("、");
				}

				aInfo.setUrl(group_name);

				String group_id = obj2.getString(groupIdKey);
				aInfo.setName(group_id);

				// images and attachments grow together, so index j refers to the same group in
				// both lists.
				images.add(group_id);
				attachments.add(aInfo);
			}
			wInfo.setStatus(sb.toString());
			wInfo.setImages(images);
			wInfo.setAttachments(attachments);

			classes.add(wInfo);
		}
	}

	/**
	 * These keys are set during instance initialization, which runs after super returns and before
	 * the constructor body calls parseClasses.
	 */
	private final String classListKey = "class_list";
	private final String schoolNameKey = "school_name";
	private final String schoolIdKey = "school_id";
	private final String classNameKey = "class_name";
	private final String classIdKey = "class_id";
	private final String groupListKey = "group_list";
	private final String groupNameKey = "group_name";
	private final String groupIdKey = "group_id";

	/**
	 * Null unless code was 1001.
	 */
	public ArrayList<WorkDetailInfo2> getClasses() {
		return classes;
	}

}
