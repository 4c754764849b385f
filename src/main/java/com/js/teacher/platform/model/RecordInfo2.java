/*
 * Serializable record of four strings and an int score, where getStarId returns the createTime
 * field and getWorkId returns the remark field.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 星级作业一项: id 星级类型, name 得分, score 批阅状态, createTime 星级 id, remark 作业 id
 */
public class RecordInfo2 implements Serializable {
    private String id;
    private String name;
    /**
     * int score defaults to 0 until setScore runs.
     */
    private int score;
    private String createTime;
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Reads createTime, so the value comes from setCreateTime.
     */
    public String getStarId() {
        return createTime;
    }

    /**
     * Reads remark, so setRemark decides what this returns.
     */
    public String getWorkId() {
        return remark;
    }
}
