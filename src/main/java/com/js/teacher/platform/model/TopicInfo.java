/*
 * Serializable list item whose generic fields are read back under other names by the alias getters
 * at the end, so one setter feeds two getters: setImageUrl feeds getId, setSummary feeds
 * getFileSize, setUrl feeds getFilePath and getUrl. A caller must fill the generic field to get
 * the alias value.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 预习作业一项: rank 文件类型, starCount 有无题目, url 文件路径, summary 文件大小, content 得分, total 批阅状态, questionCount 是否提交, imageUrl 预习 id
 */
public class TopicInfo implements Serializable {
    private String title;
    private String content;
    private String summary;
    private String url;
    private String imageUrl;
    private int rank;
    private int starCount;
    private int total;
    private int questionCount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    /**
     * Reads imageUrl; there is no separate id field.
     */
    public String getId() {
        return imageUrl;
    }

    /**
     * Same value as getQuestionCount, so setQuestionCount sets both.
     */
    public int getSubmitStatus() {
        return questionCount;
    }

    /**
     * Reads starCount, the same value getStarCount returns.
     */
    public int getDownloadStatus() {
        return starCount;
    }

    /**
     * Reads rank, the same value getRank returns.
     */
    public int getFileType() {
        return rank;
    }

    public String getFileSize() {
        return summary;
    }

    public String getFilePath() {
        return url;
    }
}
