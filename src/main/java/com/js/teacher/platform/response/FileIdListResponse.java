/*
 * Reads file_id_list into WorkHelpFileIdInfo entries when code is 1001, catching and printing any
 * JSONException so construction still completes.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.WorkHelpFileIdInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileIdListResponse extends BaseResponse {

	// 文件id列表
	private ArrayList<WorkHelpFileIdInfo> fileIds;

	public FileIdListResponse(String json, Context context) throws JSONException {
		super(json, context);

		if (code == 1001) {
			try {
				JSONObject result_data = parseJson(json).getJSONObject("result_data");

				JSONArray file_id_list = result_data.getJSONArray("file_id_list");
				parseFileIds(file_id_list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void parseFileIds(JSONArray file_id_list) throws JSONException {
		// fileIds is assigned before the loop, so if an entry fails it keeps the entries parsed
		// before it rather than staying null.
		fileIds = new ArrayList<WorkHelpFileIdInfo>();
		for (int i = 0; i < file_id_list.length(); i++) {
			WorkHelpFileIdInfo wfInfo = new WorkHelpFileIdInfo();
			JSONObject obj = file_id_list.getJSONObject(i);

			wfInfo.setFileId(obj.getString("file_id"));

			wfInfo.setIsSuccess(obj.getString("is_success"));

			wfInfo.setFileKey(obj.getString("file_key"));

			fileIds.add(wfInfo);
		}
	}

	/**
	 * Null when code is not 1001 or when result_data or file_id_list is missing.
	 */
	public ArrayList<WorkHelpFileIdInfo> getFileIds() {
		return fileIds;
	}
}
