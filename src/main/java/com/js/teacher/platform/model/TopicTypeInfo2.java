/*
 * Pairs a question type id with its name; instances are built empty or with both values, then
 * read, changed or printed.
 */
package com.js.teacher.platform.model;

/**
 * desc   : 题目类型实体
 */

public class TopicTypeInfo2 {

	/**
	 * 题目类型编号
	 */
	private String typeId;
	/**
	 * 题目类型名称
	 */
	private String typeName;

	public TopicTypeInfo2() {
		super();
	}

	public TopicTypeInfo2(String typeId, String typeName) {
		super();
		this.typeId = typeId;
		this.typeName = typeName;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}


	@Override
	public String toString() {
		// The printed class label is TopicTypeInfo, without the 2, and the fields appear as
		// mStrTypeId and mStrTypeName.
		return "TopicTypeInfo{" +
				"mStrTypeId='" + typeId + '\'' +
				", mStrTypeName='" + typeName + '\'' +
				'}';
	}
}
