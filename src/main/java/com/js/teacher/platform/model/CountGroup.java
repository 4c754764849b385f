/*
 * Serializable bean with a name and a list of CountedItem entries. Its id can be set but has no
 * getter here.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 年级及其班级列表
 */
public class CountGroup implements Serializable {
    private String id;
    private String name;
    /**
     * Null until setCounts is called; the list is stored and returned as the same object.
     */
    private ArrayList<CountedItem> counts;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CountedItem> getCounts() {
        return counts;
    }

    public void setCounts(ArrayList<CountedItem> counts) {
        this.counts = counts;
    }
}
