/*
 * Serializable subject holding an id, a name, a list of ImageInfo items, a count and a visible
 * flag.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SubjectInfo implements Serializable{
    private String id;
    private String name;
    private ArrayList<ImageInfo> items;
    /**
     * The count is stored separately from items, so it does not follow the list's size.
     */
    private int count;
    /**
     * Starts false until setVisible is called.
     */
    private boolean visible;

    public String getId() {
        return id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(ArrayList<ImageInfo> items) {
        this.items = items;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public boolean isVisible() {
        return visible;
    }
}
