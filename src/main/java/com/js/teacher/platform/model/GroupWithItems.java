/*
 * Serializable holder for one group: a title, a subtitle and a list of ItemDetail entries, stored
 * as given with no checks.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 作业模式: title 存模式 id, subtitle 存模式名
 */
public class GroupWithItems implements Serializable {
    private String title;
    private String subtitle;
    private ArrayList<ItemDetail> items;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Hands back the stored list itself, not a copy; null until setItems runs.
     */
    public ArrayList<ItemDetail> getItems() {
        return items;
    }

    public void setItems(ArrayList<ItemDetail> items) {
        this.items = items;
    }
}
