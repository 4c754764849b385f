/*
 * Serializable group entry holding a type, name, id, title, description, image url and status,
 * plus a list of CodeNamePair items.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupInfo implements Serializable{
    private String type;
    private String name;
    private String id;
    private String title;
    private String description;
    private String imageUrl;
    /**
     * Both status and type are free-form Strings, and the class checks no values.
     */
    private String status;
    /**
     * Null until setItems is called. The getter returns the same list object, so changes made
     * through it show up in this GroupInfo.
     */
    private ArrayList<CodeNamePair> items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(ArrayList<CodeNamePair> items) {
        this.items = items;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<CodeNamePair> getItems() {
        return items;
    }
}
