/*
 * Serializable bean pairing an id and a name with a list of UserInfo entries.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 配音分类及其用户列表
 */
public class CategoryInfo implements Serializable {
    private String id;
    private String name;
    /**
     * Null until setItems is called. getItems returns the same list object, not a copy.
     */
    private ArrayList<UserInfo> items;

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

    public ArrayList<UserInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<UserInfo> items) {
        this.items = items;
    }
}
