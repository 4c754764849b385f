/*
 * Serializable entry with an id, a name and a list of CountGroup entries, each stored as given.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学段及其年级列表
 */
public class SeriesInfo implements Serializable {
    private String id;
    private String name;
    private ArrayList<CountGroup> entries;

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

    /**
     * The stored list itself, not a copy; null until setEntries runs.
     */
    public ArrayList<CountGroup> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<CountGroup> entries) {
        this.entries = entries;
    }
}
