/*
 * Keeps a resource's name, id and path together with a selected flag that starts false and changes
 * only through setSelected.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

public class ResourceInfo implements Serializable{

    private String name;
    private String id;
    /**
     * The path is stored as given; nothing here checks that it exists.
     */
    private String path;

    private boolean selected;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }
}
