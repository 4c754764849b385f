/*
 * Serializable report of two strings and a list of TopicInfo. The list is written by setResultList
 * and read only through getItemList, which returns the same reference, or null if it was never
 * set.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 预习作业报告: id 存用时, name 存总分
 */
public class UnitInfo implements Serializable {
    private String id;
    private String name;
    private ArrayList<TopicInfo> resultList;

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

    public void setResultList(ArrayList<TopicInfo> resultList) {
        this.resultList = resultList;
    }

    public ArrayList<TopicInfo> getItemList() {
        return resultList;
    }
}
