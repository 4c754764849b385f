/*
 * Serializable bean with name, url and a selected flag. getId is a second getter for name.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 单元: name 存单元 id, url 存单元名
 */
public class FileInfo implements Serializable {
    private String name;
    private String url;
    /**
     * A primitive boolean, so it reads false until setSelected(true) is called.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads name, so setName also changes the id that callers see.
     */
    public String getId() {
        return name;
    }
}
