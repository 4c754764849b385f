/*
 * Describes one chapter: its title, its id and the ResourceDetail entries under it, forming the
 * middle level between CatalogInfo2 and ResourceDetail.
 */
package com.js.teacher.platform.model;

import java.util.ArrayList;

/**
 * Description: 章节信息
 */
public class ChapterInfo4 {

    private String title;
    private String id;
    private ArrayList<ResourceDetail> resources;

    public String getTitle() {
        return title;
    }

    public void setResources(ArrayList<ResourceDetail> resources) {
        this.resources = resources;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored list itself, not a copy; it is null until setResources is called.
     */
    public ArrayList<ResourceDetail> getResources() {
        return resources;
    }
}
