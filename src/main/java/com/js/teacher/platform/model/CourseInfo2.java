/*
 * Serializable bean with an id, a name and a list of SectionGroup entries. id and name can be set
 * but not read, so only the group list can be read back.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学校及其年级分组
 */
public class CourseInfo2 implements Serializable {
    private String id;
    private String name;
    private ArrayList<SectionGroup> groups;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<SectionGroup> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<SectionGroup> groups) {
        this.groups = groups;
    }
}
