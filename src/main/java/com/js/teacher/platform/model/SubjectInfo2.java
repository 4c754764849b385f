/*
 * Holds a subject's id, name and default marker as strings, each with a getter and setter, and
 * prints all three in toString.
 */
package com.js.teacher.platform.model;

/**
 * desc  : 题目学科组合索引属性信息
 */

public class SubjectInfo2 {
	/**
	 * 对应筛选的学科编号
	 */
	private String subjectId;
	/**
	 * 对应筛选的学科名称
	 */
	private String subjectName;
	/**
	 * 是否为默认标识
	 */
	private String isDefault;

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	@Override
	public String toString() {
		// The printed labels differ from the field names, with subjectId appearing as
		// mStrSubjectId, and values are quoted, so a null shows as 'null'.
		return "SubjectInfo{" +
				"mStrSubjectId='" + subjectId + '\'' +
				", mStrSubjectName='" + subjectName + '\'' +
				", mStrIsDefault='" + isDefault + '\'' +
				'}';
	}
}
