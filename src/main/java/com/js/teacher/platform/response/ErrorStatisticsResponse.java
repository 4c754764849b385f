/*
 * Turns a JSON reply into counts, an average rating string and a list of per-work error entries.
 * After the inherited parse, the constructor reads result_data only when code is 1001. It then
 * hands error_list to parseErrorList, which fills errorList. Nothing here catches JSONException,
 * so any missing key throws out of the constructor.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ErrorListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorStatisticsResponse extends BaseResponse {
	private int workCount;
	private String averageRatings;
	private int totalCount;
	private int commitCount;
	private ArrayList<ErrorListInfo> errorList;
	
	public ErrorStatisticsResponse(String jsonString, Context context) throws JSONException {
		super(jsonString, context);
		if (code == 1001) {
			JSONObject temp = this.parseJson(jsonString);
			JSONObject resultTitle = temp.getJSONObject("result_data");
			// Counts arrive as strings and are turned into ints by the inherited parseInt, while
			// average_ratings stays a string.
			workCount = parseInt(resultTitle.getString("work_count"));
			averageRatings = resultTitle.getString("average_ratings");
			totalCount = parseInt(resultTitle.getString("total_count"));
			commitCount = parseInt(resultTitle.getString("commit_count"));
			parseErrorList(resultTitle.getJSONArray("error_list"));
		}
	}
	
	private void parseErrorList(JSONArray errorArray) throws JSONException {
		// A fresh list is made on each call, so an empty error_list gives an empty list, while a
		// code other than 1001 leaves errorList null.
		errorList = new ArrayList<ErrorListInfo>();
		for (int i = 0; i < errorArray.length(); i++) {
			ErrorListInfo obj = new ErrorListInfo();
			JSONObject cls = errorArray.getJSONObject(i);
			obj.setWorkTitle(cls.getString("work_title"));
			obj.setErrorCount(cls.getString("error_count"));
			errorList.add(obj);
		}
	}

	public int getWorkCount() {
		return workCount;
	}

	public String getAverageRatings() {
		return averageRatings;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getCommitCount() {
		return commitCount;
	}

	public ArrayList<ErrorListInfo> getErrorList() {
		return errorList;
	}
}
