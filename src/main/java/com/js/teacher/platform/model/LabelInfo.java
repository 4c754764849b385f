package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 值与默认标记: id 存值, name 存 is_default
 */
public class LabelInfo implements Serializable {
    private String id;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
