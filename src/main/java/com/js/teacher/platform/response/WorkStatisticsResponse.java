/*
 * Parses work statistics: eight scalar values from result_data, then optional subjective and
 * objective blocks. With code 1001 the constructor reads the counts through the inherited
 * parseInt. It calls parseSubjectiveInfo and parseObjectiveInfo only when their keys are present.
 * Both helpers build the same shape: a count string, a ratings string and a WorkListInfo list from
 * work_list. Nothing catches JSONException here, so a missing required key aborts construction.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ObjectiveInfo;
import com.js.teacher.platform.model.SubjectiveInfo;
import com.js.teacher.platform.model.WorkListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkStatisticsResponse extends BaseResponse {
	private int workCount;
	private String averageRatings;
	private int ratingsHighCount;
	private int ratingsLowCount;
	private int ratingsMiddleCount;
	private int unapprovedCount;
	private int totalCount;
	private int commitCount;
	/**
	 * Null when subjective_info is absent or code is not 1001; the same holds for objectiveInfo.
	 */
	private SubjectiveInfo subjectiveInfo;
	private ObjectiveInfo objectiveInfo;
	
	public WorkStatisticsResponse(String jsonString, Context context) throws JSONException {
		super(jsonString, context);
		if (code == 1001) {
			JSONObject temp = this.parseJson(jsonString);
			JSONObject resultTitle = temp.getJSONObject("result_data");
			workCount = parseInt(resultTitle.getString("work_count"));
			averageRatings = resultTitle.getString("average_ratings");
			// These counts arrive as strings and are converted to int, while averageRatings is
			// kept as text.
			ratingsHighCount = parseInt(resultTitle.getString("ratings_high_count"));
			ratingsLowCount = parseInt(resultTitle.getString("ratings_low_count"));
			ratingsMiddleCount = parseInt(resultTitle.getString("ratings_middle_count"));
			unapprovedCount = parseInt(resultTitle.getString("unapproved_count"));
			totalCount = parseInt(resultTitle.getString("total_count"));
			commitCount = parseInt(resultTitle.getString("commit_count"));
			// Both blocks are optional, and the has checks keep a reply without them from
			// throwing.
			if (resultTitle.has("subjective_info")) {
				parseSubjectiveInfo(resultTitle.getJSONObject("subjective_info"));
			}
			if (resultTitle.has("objective_info")) {
				parseObjectiveInfo(resultTitle.getJSONObject("objective_info"));
			}
		}
	}
	
	/**
	 * Fills subjectiveInfo from the block. subjective_count and subjective_ratings are required,
	 * and each work_list element needs work_title. work_ratings and topic_id are optional.
	 */
	private void parseSubjectiveInfo(JSONObject object) throws JSONException {
		subjectiveInfo = new SubjectiveInfo();
		subjectiveInfo.setSubjectiveCount(object.getString("subjective_count"));
		subjectiveInfo.setSubjectiveRatings(object.getString("subjective_ratings"));
		ArrayList<WorkListInfo> workList = new ArrayList<WorkListInfo>();
		JSONArray jsonArray = object.getJSONArray("work_list");
		for (int i = 0; i < jsonArray.length(); i++) {
			WorkListInfo workListInfo = new WorkListInfo();
			JSONObject jo = jsonArray.getJSONObject(i);
			workListInfo.setWorkTitle(jo.getString("work_title"));
			// Defaults to the empty string, so every item gets a ratings value even when
			// work_ratings is missing.
			String workRatings = "";
			if (jo.has("work_ratings")) {
				workRatings = jo.getString("work_ratings");
			}
			// topic_id is stored as the work remark only when present; otherwise setWorkRemark is
			// not called.
			if (jo.has("topic_id")) {
				workListInfo.setWorkRemark(jo.getString("topic_id"));
			}
			workListInfo.setWorkRatings(workRatings);
			workList.add(workListInfo);
		}
		subjectiveInfo.setWorkListInfos(workList);
	}
	
	/**
	 * Same steps as parseSubjectiveInfo, but reads objective_count and objective_ratings and fills
	 * objectiveInfo.
	 */
	private void parseObjectiveInfo(JSONObject object) throws JSONException {
		objectiveInfo = new ObjectiveInfo();
		objectiveInfo.setObjectiveCount(object.getString("objective_count"));
		objectiveInfo.setObjectiveRatings(object.getString("objective_ratings"));
		ArrayList<WorkListInfo> workList = new ArrayList<WorkListInfo>();
		JSONArray jsonArray = object.getJSONArray("work_list");
		for (int i = 0; i < jsonArray.length(); i++) {
			WorkListInfo workListInfo = new WorkListInfo();
			JSONObject jo = jsonArray.getJSONObject(i);
			workListInfo.setWorkTitle(jo.getString("work_title"));
			// Empty-string default, as in the subjective parser, for items without work_ratings.
			String workRatings = "";
			if (jo.has("work_ratings")) {
				workRatings = jo.getString("work_ratings");
			}
			if (jo.has("topic_id")) {
				workListInfo.setWorkRemark(jo.getString("topic_id"));
			}
			workListInfo.setWorkRatings(workRatings);
			workList.add(workListInfo);
		}
		objectiveInfo.setWorkListInfos(workList);
	}

	public int getWorkCount() {
		return workCount;
	}

	public String getAverageRatings() {
		return averageRatings;
	}

	public int getRatingsHighCount() {
		return ratingsHighCount;
	}

	public int getRatingsLowCount() {
		return ratingsLowCount;
	}

	public int getRatingsMiddleCount() {
		return ratingsMiddleCount;
	}

	public int getUnapprovedCount() {
		return unapprovedCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getCommitCount() {
		return commitCount;
	}

	public SubjectiveInfo getSubjectiveInfo() {
		return subjectiveInfo;
	}

	public ObjectiveInfo getObjectiveInfo() {
		return objectiveInfo;
	}
	
}
