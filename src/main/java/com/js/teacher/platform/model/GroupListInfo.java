/*
 * Serializable bean with a group id, a group name and a release status, all strings with a getter
 * and setter.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 群聊
 */
public class GroupListInfo implements Serializable {
    private String groupId;
    private String groupName;
    /**
     * Kept as a string rather than a boolean or enum, so this class puts no limit on its values.
     */
    private String releaseStatus;

    public String getGroupId() {
        return groupId;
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

    public String getReleaseStatus() {
        return releaseStatus;
    }

    public void setReleaseStatus(String releaseStatus) {
        this.releaseStatus = releaseStatus;
    }
}
