/*
 * Carries one homework row for a list: create time, grading status, submitted and expected counts,
 * an int end status, and the work title, id, content, ratings and remark. Every field except
 * endStatus is a String that starts null, and endStatus starts at 0. toString prints nine of the
 * fields and leaves out workRemark.
 */
package com.js.teacher.platform.model;

public class WorkListInfo {
	private String createTime;//创建时间
	private String pendingStatus;//作业批改状态
	/**
	 * Both counts are strings, so comparing them needs parsing first; as text, "10" sorts before
	 * "9".
	 */
	private String commitCount;//已提交数量
	private String totalCount;//应提交数量
	/**
	 * An int, unlike the other status fields, and it reads 0 until setEndStatus is called.
	 */
	private int endStatus;//截止状态

	private String workTitle;
	private String workId;
	private String workContent;
	private String workRatings;
	private String workRemark;
	

	/**
	 * @param endStatus the endStatus to set
	 */
	public void setEndStatus(int endStatus) {
		this.endStatus = endStatus;
	}
	
	public void setCreateTime(String createTime){
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * @return the pendingStatus
	 */
	public String getPendingStatus() {
		return pendingStatus;
	}

	/**
	 * @param pendingStatus the pendingStatus to set
	 */
	public void setPendingStatus(String pendingStatus) {
		this.pendingStatus = pendingStatus;
	}

	public String getCommitCount() {
		return commitCount;
	}

	public void setCommitCount(String commitCount) {
		this.commitCount = commitCount;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
	

	/**
	 * @return the endStatus
	 */
	public int getEndStatus() {
		return endStatus;
	}
	
	public void setWorkTitle(String workTitle){
		this.workTitle = workTitle;
	}
	public String getWorkTitle(){
		return this.workTitle;
	}
	public void setWorkId(String workId){
		this.workId = workId;
	}
	
	public String getWorkId(){
		return this.workId;
	}
	public void setWorkContent(String workContent){
		this.workContent = workContent;
	}
	
	public String getWorkContent(){
		return this.workContent;
	}
	
	/**
	 * Ratings are stored as text, not as a number.
	 */
	public  void setWorkRatings(String workRatings){
		this.workRatings = workRatings;
	}
	
	public String getWorkRatings(){
		return this.workRatings;
	}
	

	/**
	 * @param workRemark the workRemark to set
	 */
	public void setWorkRemark(String workRemark) {
		this.workRemark = workRemark;
	}

	/**
	 * @return the workRemark
	 */
	public String getWorkRemark() {
		return workRemark;
	}




	@Override
	public String toString() {
		// endStatus prints unquoted as a number while every string field is quoted, so a fresh row
		// shows mEndStatus=0 and 'null' for each string.
		return "WorkListInfo{" +
				"mStrCreateTime='" + createTime + '\'' +
				", mStrPendingStatus='" + pendingStatus + '\'' +
				", mStrCommitCount='" + commitCount + '\'' +
				", mStrTotalCount='" + totalCount + '\'' +
				", mEndStatus=" + endStatus +
				", mStrWorkTitle='" + workTitle + '\'' +
				", mStrWorkId='" + workId + '\'' +
				", mStrWorkContent='" + workContent + '\'' +
				", mStrWorkRatings='" + workRatings + '\'' +
				'}';
	}
}
