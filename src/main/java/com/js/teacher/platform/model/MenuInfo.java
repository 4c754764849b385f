/*
 * Serializable menu entry holding five independent strings: an id, a name, a title, a star id and
 * a prepare id, each read and written through plain accessors.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 菜单项(题型/星级/预习项)
 */
public class MenuInfo implements Serializable {
    private String id;
    private String name;
    private String title;
    /**
     * starId and prepareId are separate from id; setting one never touches the others, and either
     * may be null.
     */
    private String starId;
    private String prepareId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStarId() {
        return starId;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public String getPrepareId() {
        return prepareId;
    }

    public void setPrepareId(String prepareId) {
        this.prepareId = prepareId;
    }
}
