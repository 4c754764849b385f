/*
 * Parses a pending-work reply into two count strings and a list of WorkListInfo items. With code
 * 1001 the constructor reads result_data, and parseWorkList then walks work_list. Any
 * JSONException is printed and swallowed, so fields that come after the failing key stay null.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.WorkListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingWorkResponse extends BaseResponse {
	
	private String workCount;
	private String pendingCount;
	private ArrayList<WorkListInfo> workList;

	public PendingWorkResponse(String jsonString, Context context) throws JSONException {
		super(jsonString, context);
		if (code == 1001) {
			try {
				JSONObject temp = this.parseJson(jsonString);
				JSONObject resultTitle = temp.getJSONObject("result_data");
				// pending_count is optional and stays null when absent. A missing work_count
				// instead ends parsing before workList is built.
				if (resultTitle.has("pending_count")) {
					pendingCount = resultTitle.getString("pending_count");
				}
				workCount = resultTitle.getString("work_count");
				parseWorkList(resultTitle);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void parseWorkList(JSONObject resultTitle) throws JSONException {
		JSONArray jsonArray = resultTitle.getJSONArray("work_list");
		workList = new ArrayList<WorkListInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			WorkListInfo listInfo = new WorkListInfo();
			JSONObject jo = jsonArray.getJSONObject(i);
			// The key is spelled creat_time in the reply, not create_time.
			listInfo.setCreateTime(jo.getString("creat_time"));
			listInfo.setPendingStatus(jo.getString("pending_status"));
			listInfo.setCommitCount(jo.getString("commit_count"));
			listInfo.setTotalCount(jo.getString("total_count"));
			// end_status is optional; when it is absent setEndStatus is not called, so the item
			// keeps whatever default WorkListInfo has.
			if (jo.has("end_status")) {
				listInfo.setEndStatus(parseInt(jo.getString("end_status")));
			}
			listInfo.setWorkTitle(jo.getString("work_title"));
			listInfo.setWorkId(jo.getString("work_id"));
			listInfo.setWorkContent(jo.getString("work_content"));
			workList.add(listInfo);
		}
	}

	public String getWorkCount() {
		return workCount;
	}

	public String getPendingCount() {
		return pendingCount;
	}

	public ArrayList<WorkListInfo> getWorkList() {
		return workList;
	}

}
