/*
 * Serializable bean with an id, a name and a list of LinkInfo entries. id can be set but not read,
 * and the list is read only through getStarList.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学生的一个训练模块, children 为题型得分列表
 */
public class ChildListInfo implements Serializable {
    private String id;
    private String name;
    private ArrayList<LinkInfo> children;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChildren(ArrayList<LinkInfo> children) {
        this.children = children;
    }

    /**
     * Returns the list given to setChildren, or null if it was never set.
     */
    public ArrayList<LinkInfo> getStarList() {
        return children;
    }
}
