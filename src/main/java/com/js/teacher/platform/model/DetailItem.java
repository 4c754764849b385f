/*
 * Serializable bean with id, title, subtitle, icon and url. getAudioUrl is a second getter for
 * icon, and id can be set but not read.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 推荐录音: icon 存音频地址, url 存得分
 */
public class DetailItem implements Serializable {
    private String id;
    private String title;
    private String subtitle;
    private String icon;
    private String url;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reads the same field as getIcon, so setIcon changes what this returns.
     */
    public String getAudioUrl() {
        return icon;
    }
}
