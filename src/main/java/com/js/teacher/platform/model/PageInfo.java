/*
 * Serializable record of a name and a description plus two paging ints, page and pageSize.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

public class PageInfo implements Serializable{
    private String name;
    private String description;
    /**
     * Both ints default to 0 and accept any value. Nothing here checks that page or pageSize is
     * positive.
     */
    private int page;
    private int pageSize;

    public String getName() {
        return name;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }
}
