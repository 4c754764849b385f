/*
 * Serializable record of five strings and an int count, each with a getter and setter that store
 * values unchanged.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 学校/章节条目; 学校: id 服务器 token, name key, code 学校 id, time 学校名, remark 服务器地址, count 是否默认
 */
public class ScheduleInfo implements Serializable {
    /**
     * id is a plain string with no format rules enforced here.
     */
    private String id;
    private String name;
    private String code;
    /**
     * remark is stored as raw text; no address or format check happens here.
     */
    private String remark;
    private String time;
    /**
     * count defaults to 0 until setCount runs; the string fields default to null.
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
