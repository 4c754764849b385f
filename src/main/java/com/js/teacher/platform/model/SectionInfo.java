package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 小节
 */
public class SectionInfo implements Serializable {
    private String id;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
