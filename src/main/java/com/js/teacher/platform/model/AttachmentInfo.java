/*
 * Carries one attachment's id, name, url and size as strings through plain getter and setter
 * pairs, and is Serializable.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

public class AttachmentInfo implements Serializable {

    private String id;
    private String name;
    private String url;
    /**
     * Size is stored as text, so no unit or number check happens on set.
     */
    private String size;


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


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

}
