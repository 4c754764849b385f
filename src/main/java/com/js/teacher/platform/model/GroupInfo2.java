/*
 * Groups a list of GroupItemInfo entries under a group id and name, and the whole group is
 * Serializable.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupInfo2 implements Serializable {

    private String groupId;
    private String groupName;
    private ArrayList<GroupItemInfo> itemList;

    public String getGroupId() {
        return groupId;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getItemList.
     */
    public void setItemList(ArrayList<GroupItemInfo> itemList) {
        this.itemList = itemList;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<GroupItemInfo> getItemList() {
        return itemList;
    }

}
