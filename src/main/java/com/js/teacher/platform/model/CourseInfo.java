/*
 * Serializable course record holding a name, a code, a sortOrder integer and a list of RecordInfo
 * chapters.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseInfo implements Serializable{
    private String name;
    /**
     * Null until setChapters is called. Serializing a course needs RecordInfo to be Serializable
     * as well.
     */
    private ArrayList<RecordInfo> chapters;
    private String code;
    /**
     * Defaults to 0. The class only stores it, and any ordering is left to callers.
     */
    private int sortOrder;

    public String getName() {
        return name;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChapters(ArrayList<RecordInfo> chapters) {
        this.chapters = chapters;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public ArrayList<RecordInfo> getChapters() {
        return chapters;
    }
}
