/*
 * Holds a work's id, title, type, cover, url and description, its star, view and comment counts,
 * its creation time and a list of QuestionInfo2 topics. Through QuestionInfo2 and SectionInfo3,
 * that list reaches score categories and exercises, so one instance can carry a whole work tree.
 * The id has a setter only; the other fields have both accessors.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkDetailInfo implements Serializable{

    private String workId;
    private String workTitle;
    private String workType;
    private String workCover;
    private String workUrl;
    private String workDescription;

    /**
     * The three counts are primitive ints that read 0 until set and are never null.
     */
    private int starCount;
    private int viewCount;
    private int commentCount;

    /**
     * The creation time is a string kept in the caller's format.
     */
    private String createTime;

    private ArrayList<QuestionInfo2> topicList;

    public String getWorkTitle() {
        return workTitle;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    /**
     * topicList is stored by reference, so edits to the passed list show through getTopicList.
     */
    public void setTopicList(ArrayList<QuestionInfo2> topicList) {
        this.topicList = topicList;
    }

    public String getWorkType() {
        return workType;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
    }

    public String getWorkCover() {
        return workCover;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getWorkUrl() {
        return workUrl;
    }

    public void setWorkCover(String workCover) {
        this.workCover = workCover;
    }

    public String getWorkDescription() {
        return workDescription;
    }

    public void setWorkUrl(String workUrl) {
        this.workUrl = workUrl;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setWorkDescription(String workDescription) {
        this.workDescription = workDescription;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public ArrayList<QuestionInfo2> getTopicList() {
        return topicList;
    }

}
