/*
 * Serializable record of an id, a remark string and two ints, score and total, which default to 0
 * when unset.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 课时学习记录
 */
public class RecordInfo implements Serializable {
    private String id;
    private String remark;
    /**
     * score and total are independent ints; nothing here keeps score within total.
     */
    private int score;
    private int total;

    public void setId(String id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
