/*
 * Converts a score-chart reply into a work score string and up to three lists of ScoreInfo2
 * points: total, subjective and objective. With code 1001 the constructor reads result_data and
 * calls the three parsers in that order. The total chart is required, and the other two are parsed
 * only when their key is present. Every point maps grade_time to the name, grade_self to the score
 * and grade_class to the max score. No exception is caught here, so a missing required key aborts
 * construction.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ScoreInfo2;
import com.js.teacher.platform.util.FormatUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreChartResponse extends BaseResponse {
	
	private String workScore;
	private ArrayList<ScoreInfo2> totalChart;
	private ArrayList<ScoreInfo2> subjectiveChart;
	private ArrayList<ScoreInfo2> objectiveChart;

	
	public ScoreChartResponse(String jsonString, Context context) throws JSONException {
		super(jsonString, context);
		
		if (code == 1001) {
			JSONObject temp = this.parseJson(jsonString);
			JSONObject resultData = temp.getJSONObject("result_data");
			workScore = resultData.getString("work_score");
			parseTotalChart(resultData);
			parseSubjectiveChart(resultData);
			parseObjectiveChart(resultData);
		}
	}

	private void parseObjectiveChart(JSONObject resultData) throws JSONException {
		// When chart_objective is absent, objectiveChart stays null, so callers must check for
		// null rather than for an empty list.
		if (resultData.has("chart_objective")) {
			JSONArray jsonArray = resultData.getJSONArray("chart_objective");
			objectiveChart = new ArrayList<ScoreInfo2>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);
				ScoreInfo2 scoreInfo = new ScoreInfo2();
				scoreInfo.setName(jo.getString("grade_time"));
				// getString also returns a JSON number in string form, which is then handed to
				// FormatUtil.parseFloatSafe for the float value.
				scoreInfo.setScore(FormatUtil.parseFloatSafe(jo.getString("grade_self")));
				scoreInfo.setMaxScore(FormatUtil.parseFloatSafe(jo.getString("grade_class")));
				objectiveChart.add(scoreInfo);
			}
		}
	}

	private void parseSubjectiveChart(JSONObject resultData) throws JSONException {
		// Optional like the objective chart; when the key is absent, subjectiveChart is null.
		if (resultData.has("chart_subjective")) {
			JSONArray jsonArray = resultData.getJSONArray("chart_subjective");
			subjectiveChart = new ArrayList<ScoreInfo2>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);
				ScoreInfo2 scoreInfo = new ScoreInfo2();
				scoreInfo.setName(jo.getString("grade_time"));
				scoreInfo.setScore(FormatUtil.parseFloatSafe(jo.getString("grade_self")));
				scoreInfo.setMaxScore(FormatUtil.parseFloatSafe(jo.getString("grade_class")));
				subjectiveChart.add(scoreInfo);
			}
		}
	}

	private void parseTotalChart(JSONObject resultData) throws JSONException {
		// chart_total is read without a has check, so if it is absent a JSONException leaves the
		// constructor.
		JSONArray jsonArray = resultData.getJSONArray("chart_total");
		totalChart = new ArrayList<ScoreInfo2>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jo = jsonArray.getJSONObject(i);
			ScoreInfo2 scoreInfo = new ScoreInfo2();
			scoreInfo.setName(jo.getString("grade_time"));
			scoreInfo.setScore(FormatUtil.parseFloatSafe(jo.getString("grade_self")));
			scoreInfo.setMaxScore(FormatUtil.parseFloatSafe(jo.getString("grade_class")));
			totalChart.add(scoreInfo);
		}
	}

	public String getWorkScore() {
		return workScore;
	}

	public ArrayList<ScoreInfo2> getTotalChart() {
		return totalChart;
	}

	public ArrayList<ScoreInfo2> getSubjectiveChart() {
		return subjectiveChart;
	}

	public ArrayList<ScoreInfo2> getObjectiveChart() {
		return objectiveChart;
	}
	
}
