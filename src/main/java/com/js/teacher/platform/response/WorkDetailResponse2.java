/*
 * Parses a work-detail reply into scalar results plus three optional sections: star, spoken and
 * prepared work. With code 1001 the constructor keeps the raw JSON in source and reads the scalar
 * keys from result_data. It then calls parseStarWork, parseSpokenWork and parsePrepareWork in that
 * order. A missing scalar key throws JSONException out of the constructor, but each section parser
 * catches its own failures, so a bad section is left partly filled while the others are still
 * parsed. Section data goes into general-purpose model setters whose names do not match the keys.
 */
package com.js.teacher.platform.response;

import android.content.Context;
import android.util.Log;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.PagedInfo;
import com.js.teacher.platform.model.RecordInfo2;
import com.js.teacher.platform.model.ChapterInfo3;
import com.js.teacher.platform.model.UnitInfo;
import com.js.teacher.platform.model.TopicInfo;
import com.js.teacher.platform.model.TripleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkDetailResponse2 extends BaseResponse {
	
	/**
	 * Holds the whole reply string, set only when code is 1001, so getSource returns null
	 * otherwise.
	 */
	private String source;
	private int commitType;
	private int commitIndex;
	
	private float percentage;
	private String finishTime;
	private String time;
	private String averageTime;
	private int grade;
	private String comment;
	private int stamp;
	private int childStatus;
	
	private PagedInfo starWork;
	private ChapterInfo3 spokenWork;
	private UnitInfo preparedWork;
	
	private String classId;
	private String answerType;
	
	public WorkDetailResponse2(String jsonString, Context context) throws JSONException {
		super(jsonString, context);
		
		if (code == 1001) {
			source = jsonString;
			JSONObject temp = this.parseJson(jsonString);
			JSONObject jsonObject = temp.getJSONObject("result_data");
			commitType = parseInt(jsonObject.getString("commit_type"));
			classId = jsonObject.getString("class_id");
			answerType = jsonObject.getString("answer_type");
			// commit_index is optional; when it is absent, commitIndex stays 0.
			if (jsonObject.has("commit_index")) {
				commitIndex = parseInt(jsonObject.getString("commit_index"));
			}
			// percentage goes through the inherited parseFloat and is the only float among the
			// scalar fields.
			percentage = parseFloat(jsonObject.getString("percentage"));
			finishTime = jsonObject.getString("finish_time");
			time = jsonObject.getString("time");
			averageTime = jsonObject.getString("average_time");
			grade = parseInt(jsonObject.getString("grade"));
			comment = jsonObject.getString("comment");
			stamp = parseInt(jsonObject.getString("stamp"));
			childStatus = parseInt(jsonObject.getString("child_status"));
			parseStarWork(jsonObject);
			parseSpokenWork(jsonObject);
			parsePrepareWork(jsonObject);
		}
	}

	/**
	 * Builds preparedWork as a UnitInfo when prepare_work exists: work_time becomes the id,
	 * total_score the name, and each work_list element a TopicInfo. On a JSONException the
	 * UnitInfo already created is kept, but setResultList may never run, so its result list is
	 * whatever UnitInfo starts with.
	 */
	private void parsePrepareWork(JSONObject jsonObject) {
		if (jsonObject.has("prepare_work")) {
			try {
				Log.e("response", "parsePrepareWork");
				JSONObject prepareObject = jsonObject.getJSONObject("prepare_work");
				preparedWork = new UnitInfo();
				String workTime = prepareObject.getString("work_time");
				preparedWork.setId(workTime);
				String totalScore = prepareObject.getString("total_score");
				preparedWork.setName(totalScore);
				JSONArray workList = prepareObject.getJSONArray("work_list");
				ArrayList<TopicInfo> resultList = new ArrayList<TopicInfo>();
				for (int i = 0; i < workList.length(); i++) {
					JSONObject work = workList.getJSONObject(i);
					TopicInfo topic = new TopicInfo();
					// Keys map to differently named setters: file_type to rank, has_questions to
					// starCount, approve_status to total, is_commit to questionCount and
					// prepare_id to imageUrl.
					topic.setRank(parseInt(work.getString("file_type")));
					topic.setStarCount(parseInt(work.getString("has_questions")));
					topic.setUrl(work.getString("file_path"));
					topic.setSummary(work.getString("file_size"));
					topic.setTitle(work.getString("work_title"));
					topic.setContent(work.getString("work_score"));
					topic.setTotal(parseInt(work.getString("approve_status")));
					topic.setQuestionCount(parseInt(work.getString("is_commit")));
					topic.setImageUrl(work.getString("prepare_id"));//prepare_id
					resultList.add(topic);
				}
				preparedWork.setResultList(resultList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Set to null when the key is absent, so callers test getPreparedWork for null to
			// learn the section was not sent.
			preparedWork = null;
		}
	}

	
	/**
	 * Builds spokenWork as a ChapterInfo3 from spoken_work. work_time goes to the id and
	 * total_score to the name. Each work_list element becomes a TripleInfo holding spoken_type,
	 * work_score and spoken_id as id, name and code.
	 */
	private void parseSpokenWork(JSONObject jsonObject) {
		if (jsonObject.has("spoken_work")) {
			try {
				Log.e("response", "parseSpokenWork");
				JSONObject spokenObject = jsonObject.getJSONObject("spoken_work");
				spokenWork = new ChapterInfo3();
				String workTime = spokenObject.getString("work_time");
				spokenWork.setId(workTime);
				String totalScore = spokenObject.getString("total_score");
				spokenWork.setName(totalScore);
				JSONArray workList = spokenObject.getJSONArray("work_list");
				ArrayList<TripleInfo> resultList = new ArrayList<TripleInfo>();
				for (int i = 0; i < workList.length(); i++) {
					JSONObject work = workList.getJSONObject(i);
					TripleInfo sectionInfo = new TripleInfo();
					sectionInfo.setId(work.getString("spoken_type"));
					sectionInfo.setName(work.getString("work_score"));
					sectionInfo.setCode(work.getString("spoken_id"));
					resultList.add(sectionInfo);
				}
				spokenWork.setSubList(resultList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			spokenWork = null;
		}
	}

	/**
	 * Builds starWork as a PagedInfo from star_work. work_star and commit_star are stored as ints
	 * in pageNum and pageSize, and work_time goes in keyword. Each work_list element then becomes
	 * one RecordInfo2.
	 */
	private void parseStarWork(JSONObject jsonObject) {
		if (jsonObject.has("star_work")) {
			// Created before the try so that the catch below can still give it a result list.
			starWork = new PagedInfo();
			try {
				JSONObject star = jsonObject.getJSONObject("star_work");
				int workStar = parseInt(star.getString("work_star"));
				starWork.setPageNum(workStar);
				int commitStar = parseInt(star.getString("commit_star"));
				starWork.setPageSize(commitStar);
				String workTime = star.getString("work_time");
				starWork.setKeyword(workTime);
				JSONArray workList = star.getJSONArray("work_list");
				ArrayList<RecordInfo2> resultList = new ArrayList<RecordInfo2>();
				for (int i = 0; i < workList.length(); i++) {
					JSONObject work = workList.getJSONObject(i);
					RecordInfo2 recordInfo = new RecordInfo2();
					recordInfo.setId(work.getString("star_type"));
					recordInfo.setName(work.getString("work_score"));
					recordInfo.setScore(parseInt(work.getString("approve_status")));
					recordInfo.setCreateTime(work.getString("star_id"));
					recordInfo.setRemark(work.getString("star_work_id"));
					resultList.add(recordInfo);
				}
				starWork.setResultList(resultList);
			} catch (JSONException e) {
				// Unlike the other two sections, a failure here replaces the result list with an
				// empty one and drops any records already parsed. So after a JSON error, starWork
				// still has a non-null list.
				ArrayList<RecordInfo2> resultList = new ArrayList<RecordInfo2>();
				starWork.setResultList(resultList);
				e.printStackTrace();
			}
		} else {
			starWork = null;
		}
	}

	public int getCommitType() {
		return commitType;
	}

	public int getCommitIndex() {
		return commitIndex;
	}

	public float getPercentage() {
		return percentage;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public String getTime() {
		return time;
	}

	public String getAverageTime() {
		return averageTime;
	}

	public int getGrade() {
		return grade;
	}

	public String getComment() {
		return comment;
	}

	public int getStamp() {
		return stamp;
	}

	public int getChildStatus() {
		return childStatus;
	}

	public PagedInfo getStarWork() {
		return starWork;
	}

	public ChapterInfo3 getSpokenWork() {
		return spokenWork;
	}

	public UnitInfo getPreparedWork() {
		return preparedWork;
	}

	public String getClassId() {
		return classId;
	}

	public String getAnswerType() {
		return answerType;
	}

	public String getSource() {
		return source;
	}
}
