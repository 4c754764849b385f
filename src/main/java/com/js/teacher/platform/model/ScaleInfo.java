/*
 * Serializable rating scale: an id, a name, a description, an int level and a list of RangeInfo
 * bounds.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评分等级及其分数段
 */
public class ScaleInfo implements Serializable {
    private String id;
    private String name;
    private String description;
    /**
     * level defaults to 0 and is only written through setLevel.
     */
    private int level;
    private ArrayList<RangeInfo> ranges;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns the stored RangeInfo list itself; its order is exactly as supplied, since nothing
     * here sorts it.
     */
    public ArrayList<RangeInfo> getRanges() {
        return ranges;
    }

    public void setRanges(ArrayList<RangeInfo> ranges) {
        this.ranges = ranges;
    }
}
