/*
 * Counts one category for answer or grading statistics: a name, an int count and a boolean flag
 * that defaults to false.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 答题情况和批改情况Bean
 */
public class StatInfo implements Serializable {
    //类别名称
    private String name;
    //单个类别名下的个数
    private int count;
    //类别标识
    private boolean flag;

    public String getName() {
        return name;
    }

    /**
     * The count starts at 0 and accepts any int, negatives included.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getCount() {
        return count;
    }
}
