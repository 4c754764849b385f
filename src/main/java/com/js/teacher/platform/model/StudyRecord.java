/*
 * Serializable record of seven strings and an int count, each stored unchanged through its setter.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 博客/学习记录
 */
public class StudyRecord implements Serializable {
    private String id;
    private String name;
    private String code;
    private String remark;
    /**
     * status is plain text rather than an enum, so callers compare its string value.
     */
    private String status;
    /**
     * startTime and endTime are raw strings; nothing parses them or checks that start precedes
     * end.
     */
    private String startTime;
    private String endTime;
    /**
     * count defaults to 0 when setCount is never called.
     */
    private int count;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the last value set, with no increment logic here.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
