/*
 * Serializable bean with two strings and three int counters, each with a getter and setter.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 首页个人信息: id 存头像, count 上传数, total 使用数, rank 作业数
 */
public class CountInfo implements Serializable {
    private String id;
    private String name;
    /**
     * The int fields default to 0, so an unset counter cannot be told apart from a real zero.
     */
    private int count;
    private int total;
    private int rank;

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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
