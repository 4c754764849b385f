/*
 * Groups a count and a ratings string with a list of WorkListInfo entries, and prints all three in
 * toString.
 */
package com.js.teacher.platform.model;

import java.util.ArrayList;

/**
 * desc  : 试卷项目评分实体
 */

public class SubjectiveInfo {
	/**
	 * 主观题水平
	 */
	private String subjectiveRatings;

	/**
	 * 需要评阅主观题总数
	 */
	private String subjectiveCount;

	/**
	 * 学生提交答案列表
	 */
	private ArrayList<WorkListInfo> workListInfos;

	public String getSubjectiveCount() {
		return subjectiveCount;
	}

	/**
	 * The count is kept as a String, so callers must parse it before doing arithmetic, and no
	 * number check happens on set.
	 */
	public void setSubjectiveCount(String subjectiveCount) {
		this.subjectiveCount = subjectiveCount;
	}

	public void setWorkListInfos(ArrayList<WorkListInfo> workListInfos) {
		this.workListInfos = workListInfos;
	}

	public String getSubjectiveRatings() {
		return subjectiveRatings;
	}

	public void setSubjectiveRatings(String subjectiveRatings) {
		this.subjectiveRatings = subjectiveRatings;
	}

	public ArrayList<WorkListInfo> getWorkListInfos() {
		return workListInfos;
	}

	@Override
	public String toString() {
		// The list is printed through its own toString, so the output grows with the number of
		// entries.
		return "SubjectiveInfo{" +
				"mStrSubjectiveCount='" + subjectiveCount + '\'' +
				", mStrSubjectiveRatings='" + subjectiveRatings + '\'' +
				", mWorkListInfos=" + workListInfos +
				'}';
	}
}
