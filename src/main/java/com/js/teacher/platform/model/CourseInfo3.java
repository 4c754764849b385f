/*
 * Serializable bean of seven strings with a getter and setter for each.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 课程信息（选择章节时也用来携带布置作业的参数）
 */
public class CourseInfo3 implements Serializable {
    private String id;
    private String name;
    private String code;
    private String teacher;
    /**
     * startTime and endTime are kept as plain strings; this class does no parsing or checking of
     * their format.
     */
    private String startTime;
    private String endTime;
    /**
     * status is a free-form string, and this class does not interpret it.
     */
    private String status;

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

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
