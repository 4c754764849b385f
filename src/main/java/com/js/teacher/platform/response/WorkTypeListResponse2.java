/*
 * Turns a server reply into a list of work types, using PageInfo to hold each entry. Only for code
 * 1001 does the constructor walk result_data.work_type_list, storing each entry's id and name as
 * text and its type and state as numbers through parseIntSafe; otherwise workTypes stays null.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.PageInfo;
import com.js.teacher.platform.util.FormatUtil;

public class WorkTypeListResponse2 extends BaseResponse {
	private final String workTypeListKey = "work_type_list";
	private final String workTypeIdKey = "work_type_id";
	private final String workTypeNameKey = "work_type_name";
	private final String workTypeKey = "work_type";
	private final String workTypeStateKey = "work_type_state";

	private ArrayList<PageInfo> workTypes;

	public WorkTypeListResponse2(String json, Context context)
			throws JSONException {
		super(json, context);
		if (code == 1001) {
			JSONObject jsonObject = parseJson(json);
			JSONObject resultDataObject = jsonObject
					.getJSONObject("result_data");
			JSONArray workTypeArray = resultDataObject
					.getJSONArray(workTypeListKey);

			// Built new for each reply, in the same order as work_type_list.
			workTypes = new ArrayList<PageInfo>();
			for (int i = 0; i < workTypeArray.length(); i++) {
				JSONObject workTypeInfoJsonObject = workTypeArray
						.getJSONObject(i);
				PageInfo workTypeInfo = new PageInfo();

				workTypeInfo.setName(workTypeInfoJsonObject
						.getString(workTypeIdKey));
				workTypeInfo.setDescription(workTypeInfoJsonObject
						.getString(workTypeNameKey));
				// All four keys are required in each entry; a missing one makes getString throw
				// JSONException, and the constructor fails.
				workTypeInfo.setPage(FormatUtil
						.parseIntSafe(workTypeInfoJsonObject
								.getString(workTypeKey)));
				workTypeInfo.setPageSize(FormatUtil
						.parseIntSafe(workTypeInfoJsonObject
								.getString(workTypeStateKey)));

				workTypes.add(workTypeInfo);
			}
		}
	}

	public ArrayList<PageInfo> getWorkTypes() {
		return workTypes;
	}
}
