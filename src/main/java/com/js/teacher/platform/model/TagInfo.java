/*
 * Serializable tag record holding an id and a display name as plain strings, stored and returned
 * exactly as passed to the accessors.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 标签
 */
public class TagInfo implements Serializable {
    private String tagId;
    private String tagName;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
