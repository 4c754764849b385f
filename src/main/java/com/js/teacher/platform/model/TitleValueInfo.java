/*
 * Serializable pair of a title string and a value string. Both start null and are not checked.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

public class TitleValueInfo implements Serializable{
    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
