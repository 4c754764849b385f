/*
 * Serializable bean with an id, a name and a list of TripleInfo entries. id has no plain getter
 * and is read only through getTime.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 口语作业报告: id 存用时, name 存总分, subList 为各项得分
 */
public class ChapterInfo3 implements Serializable {
    private String id;
    private String name;
    private ArrayList<TripleInfo> subList;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<TripleInfo> getSubList() {
        return subList;
    }

    public void setSubList(ArrayList<TripleInfo> subList) {
        this.subList = subList;
    }

    /**
     * Returns the id field, the same string that setId stored.
     */
    public String getTime() {
        return id;
    }
}
