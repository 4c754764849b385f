/*
 * Serializable record of one item: a name, an int count and a detail string, with getTopicId as a
 * second reader of detail.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 题目: count 存状态, detail 存题目 id
 */
public class ItemInfo implements Serializable {
    private String name;
    private int count;
    private String detail;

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

    public String getDetail() {
        return detail;
    }

    /**
     * Alias of getDetail; setDetail is the only way to change it.
     */
    public String getTopicId() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
