/*
 * Serializable bean holding an id, a name, a description and a list of IdNameInfo sections, with a
 * getter and setter for each.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 章节及其小节列表
 */
public class ChapterInfo2 implements Serializable {
    private String id;
    private String name;
    private String desc;
    /**
     * Null until setSections is called; the list is stored and returned as the same object.
     */
    private ArrayList<IdNameInfo> sections;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ArrayList<IdNameInfo> getSections() {
        return sections;
    }

    public void setSections(ArrayList<IdNameInfo> sections) {
        this.sections = sections;
    }
}
