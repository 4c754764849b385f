/*
 * Serializable bean whose generic fields are also read through role-named getters. getAverage
 * returns code, getCompleteTime returns cover, getUseTime returns desc, and getModuleList returns
 * children.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 英语作业学生统计: code 存平均分, cover 存完成时间, desc 存用时, children 为模块列表
 */
public class CatalogInfo implements Serializable {
    private String id;
    private String name;
    private String code;
    private String cover;
    private String desc;
    /**
     * The getter returns the stored list itself, so changes a caller makes to it show up in this
     * object.
     */
    private ArrayList<ChildListInfo> children;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * desc and children have no getter of their own; the alias getters below are their only
     * readers.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setChildren(ArrayList<ChildListInfo> children) {
        this.children = children;
    }

    public String getAverage() {
        return code;
    }

    public String getCompleteTime() {
        return cover;
    }

    public String getUseTime() {
        return desc;
    }

    public ArrayList<ChildListInfo> getModuleList() {
        return children;
    }
}
