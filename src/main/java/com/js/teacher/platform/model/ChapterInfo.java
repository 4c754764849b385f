/*
 * Serializable chapter node with an id, title, summary, level, enabled flag and a list of
 * QuestionInfo3 children.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ChapterInfo implements Serializable{
    private String id;
    private String summary;
    /**
     * Starts at 1 rather than 0, so a chapter never given a level reports 1.
     */
    private int level = 1;
    private String title;
    private boolean enabled;
    /**
     * Null until setChildren is called. Java serialization of a chapter also writes this list, so
     * each element's type must be Serializable too.
     */
    private ArrayList<QuestionInfo3> children;

    public String getId() {
        return id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setChildren(ArrayList<QuestionInfo3> children) {
        this.children = children;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public ArrayList<QuestionInfo3> getChildren() {
        return children;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getLevel() {
        return level;
    }
}
