/*
 * Serializable pairing of an id with a list of ResourceItem entries that can be replaced outright
 * or extended in place.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 按日期分组的作业
 */
public class ItemListInfo2 implements Serializable {
    private String id;
    private ArrayList<ResourceItem> items;

    /**
     * Appends the new entries in order after the existing ones, so setItems must already have
     * stored a non-null list.
     */
    public void addItems(ArrayList<ResourceItem> more) {
        items.addAll(more);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<ResourceItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<ResourceItem> items) {
        this.items = items;
    }
}
