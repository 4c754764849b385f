/*
 * Serializable record of three strings set through setters, with getStar as its one reader, which
 * returns the url field.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 题型得分: id 存题型名, title 存题型 id, url 存得分
 */
public class LinkInfo implements Serializable {
    private String id;
    private String title;
    private String url;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reads url, so setUrl decides its value.
     */
    public String getStar() {
        return url;
    }
}
