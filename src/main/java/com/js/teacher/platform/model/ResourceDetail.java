/*
 * Describes one resource: its id, name, description and cover url, plus two string lists, one of
 * image urls and one of tags. Both lists are kept by reference, exactly as they were passed to
 * their setters.
 */
package com.js.teacher.platform.model;

import java.util.ArrayList;

/**
 * Description: 资源详情
 */
public class ResourceDetail {

    private String id;
    private String name;
    /**
     * Each entry is a url string, and the list is null until setImageUrls runs.
     */
    private ArrayList<String> imageUrls;
    private ArrayList<String> tags;
    private String description;
    private String coverUrl;

    public String getId() {
        return id;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
