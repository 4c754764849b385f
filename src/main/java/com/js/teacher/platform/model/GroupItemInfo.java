/*
 * Stores one group item as id, name and value strings, read and written through matching getters
 * and setters, and is Serializable so it can be serialized inside GroupInfo2's item list.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

public class GroupItemInfo implements Serializable {

    private String itemId;
    private String itemName;
    private String itemValue;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

}
