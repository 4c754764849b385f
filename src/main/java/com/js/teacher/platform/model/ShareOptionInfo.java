/*
 * Holds a share option's title and url with a selected flag that starts false and changes only
 * through setSelected.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

public class ShareOptionInfo implements Serializable {

    private String title;
    private boolean selected = false;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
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
}
