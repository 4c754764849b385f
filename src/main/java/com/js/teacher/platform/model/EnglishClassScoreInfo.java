/*
 * Plain holder for one class score entry. All five fields are Strings, including the score and the
 * creation time. The class is not Serializable.
 */
package com.js.teacher.platform.model;

public class EnglishClassScoreInfo {
	/**
     * 班级评分Id
     */
    private String classScoreId;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * Stored as text, so any numeric comparison or arithmetic needs parsing by the caller.
     */
    private String studentScore;
    /**
     * 评语内容
     */
    private String commentContent;
    /**
     * 教师姓名
     */
    private String teacherName;

	public String getClassScoreId() {
		return classScoreId;
	}

	public void setClassScoreId(String classScoreId) {
		this.classScoreId = classScoreId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStudentScore() {
		return studentScore;
	}

	public void setStudentScore(String studentScore) {
		this.studentScore = studentScore;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	@Override
	public String toString() {
		return "EnglishClassScoreInfo{" +
				"mStrClassScoreId='" + classScoreId + '\'' +
				", mStrCreatTime='" + createTime + '\'' +
				", mStrStudentScore='" + studentScore + '\'' +
				", mStrCommentContent='" + commentContent + '\'' +
				", mStrTeacherName='" + teacherName + '\'' +
				'}';
	}
}
