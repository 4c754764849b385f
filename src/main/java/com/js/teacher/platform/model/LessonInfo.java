/*
 * Serializable lesson holding an id, a name and a list of tag strings.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LessonInfo implements Serializable{
    private String id;
    private String name;
    /**
     * Null until setTags is called. getTags returns the stored list itself, not a copy.
     */
    private ArrayList<String> tags;

    public String getName() {
        return name;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
