/*
 * Serializable set of six string properties, each stored and returned unchanged through a getter
 * and setter pair.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 题目属性
 */
public class PropertyInfo implements Serializable {
    private String topicCode;
    private String difficulty;
    /**
     * score, rate and useCount are strings, not numbers, so callers must parse them before any
     * arithmetic and handle null or non-numeric text.
     */
    private String score;
    private String rate;
    private String useCount;
    /**
     * updateTime is kept as raw text; no date format is parsed or checked here.
     */
    private String updateTime;

    public String getTopicCode() {
        return topicCode;
    }

    public void setTopicCode(String topicCode) {
        this.topicCode = topicCode;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getUseCount() {
        return useCount;
    }

    public void setUseCount(String useCount) {
        this.useCount = useCount;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
