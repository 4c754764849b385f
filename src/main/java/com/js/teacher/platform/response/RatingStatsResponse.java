/*
 * Reads rating statistics from result_data when code is 1001: an average as text, total and
 * committed counts, then score, commit and progress lists for charts. Reading stops at the first
 * JSONException, which is caught and printed, so later fields keep their default values. parseInt
 * and parseFloat are not declared here and come from the base class chain.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ChartCommitInfo;
import com.js.teacher.platform.model.ChartProgressInfo;
import com.js.teacher.platform.model.ChartScoreInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingStatsResponse extends BaseResponse {

	// 平均评分
	private String averageRatings;
	// 总数
	private int totalCount;
	// 已提交数
	private int commitCount;

	// 评分列表
	ArrayList<ChartScoreInfo> scoreList;
	// 提交列表
	ArrayList<ChartCommitInfo> commitList;
	// 进度列表
	ArrayList<ChartProgressInfo> progressList;

	public RatingStatsResponse(String json, Context context) throws JSONException {
		super(json, context);

		if (code == 1001) {
			try {
				JSONObject result_data = parseJson(json).getJSONObject("result_data");

				averageRatings = result_data.getString("average_ratings");

				totalCount = parseInt(result_data.getString("total_count"));

				commitCount = parseInt(result_data.getString("commit_count"));

				// The score list is optional; without chart_score_list, scoreList stays null
				// rather than empty.
				if (result_data.has("chart_score_list")) {
					JSONArray chart_score_list = result_data.getJSONArray("chart_score_list");

					parseScores(chart_score_list);
				}

				// chart_commit_list is required here; if it is missing, the exception also skips
				// the progress list, even when that list is present.
				JSONArray chart_commit_list = result_data.getJSONArray("chart_commit_list");

				parseCommits(chart_commit_list);

				if (result_data.has("chart_progress_list")) {
					JSONArray chart_progress_list = result_data.getJSONArray("chart_progress_list");

					parseProgress(chart_progress_list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each parse method assigns its list before looping, so a bad entry leaves a partial list
	 * holding the entries before it.
	 */
	private void parseScores(JSONArray chart_score_list) throws JSONException {
		scoreList = new ArrayList<ChartScoreInfo>();
		for (int j = 0; j < chart_score_list.length(); j++) {
			ChartScoreInfo chInfo = new ChartScoreInfo();
			JSONObject obj2 = chart_score_list.getJSONObject(j);

			// grade_self is read as a string and converted to a float.
			chInfo.setGradeSelf(parseFloat(obj2.getString("grade_self")));

			chInfo.setNameSelf(obj2.getString("name_self"));

			scoreList.add(chInfo);
		}
	}

	private void parseCommits(JSONArray chart_commit_list) throws JSONException {
		commitList = new ArrayList<ChartCommitInfo>();
		for (int j = 0; j < chart_commit_list.length(); j++) {
			ChartCommitInfo chInfo = new ChartCommitInfo();
			JSONObject obj2 = chart_commit_list.getJSONObject(j);

			chInfo.setCommitStatus(parseInt(obj2.getString("commit_status")));

			chInfo.setCommitName(obj2.getString("commit_name"));

			commitList.add(chInfo);
		}
	}

	private void parseProgress(JSONArray chart_progress_list) throws JSONException {
		progressList = new ArrayList<ChartProgressInfo>();

		for (int j = 0; j < chart_progress_list.length(); j++) {
			ChartProgressInfo chInfo = new ChartProgressInfo();
			JSONObject obj2 = chart_progress_list.getJSONObject(j);

			chInfo.setProgressStatus(parseInt(obj2.getString("progress_status")));

			chInfo.setProgressName(obj2.getString("progress_name"));

			progressList.add(chInfo);
		}
	}

	public String getAverageRatings() {
		return averageRatings;
	}

	/**
	 * 0 if code was not 1001 or total_count could not be read.
	 */
	public int getTotalCount() {
		return totalCount;
	}

	public int getCommitCount() {
		return commitCount;
	}

	/**
	 * Null when chart_score_list was absent or parsing stopped earlier.
	 */
	public ArrayList<ChartScoreInfo> getScoreList() {
		return scoreList;
	}

	public ArrayList<ChartCommitInfo> getCommitList() {
		return commitList;
	}

	/**
	 * Null when chart_progress_list was absent or parsing stopped before it.
	 */
	public ArrayList<ChartProgressInfo> getProgressList() {
		return progressList;
	}

}
