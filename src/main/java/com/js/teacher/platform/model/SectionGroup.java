/*
 * Serializable group with an id, a title and a list of KeyValueInfo pairs, held exactly as set.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 年级及其班级
 */
public class SectionGroup implements Serializable {
    private String id;
    private String title;
    private ArrayList<KeyValueInfo> pairs;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself; null until setPairs runs.
     */
    public ArrayList<KeyValueInfo> getPairs() {
        return pairs;
    }

    public void setPairs(ArrayList<KeyValueInfo> pairs) {
        this.pairs = pairs;
    }
}
