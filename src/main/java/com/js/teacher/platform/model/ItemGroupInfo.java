/*
 * Serializable group of ItemInfo entries plus two string fields, id and name, which getCount and
 * getScore expose a second time under other names.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主/客观题信息: id 存题数, name 存得分率
 */
public class ItemGroupInfo implements Serializable {
    private String id;
    private String name;
    private ArrayList<ItemInfo> itemList;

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

    public ArrayList<ItemInfo> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<ItemInfo> itemList) {
        this.itemList = itemList;
    }

    /**
     * Same value as getId: both read the id field, so setId changes what this returns.
     */
    public String getCount() {
        return id;
    }

    public String getScore() {
        return name;
    }
}
