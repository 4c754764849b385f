/*
 * Serializable bean holding an id, a name and an int count, with a getter and setter for each.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 带计数的条目(如班级及选中标记)
 */
public class CountedItem implements Serializable {
    private String id;
    private String name;
    /**
     * Reads 0 until setCount is called.
     */
    private int count;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
