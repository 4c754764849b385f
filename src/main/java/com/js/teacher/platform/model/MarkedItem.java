package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 班级: id/name 存学校, label/note 存班级
 */
public class MarkedItem implements Serializable {
    private String id;
    private String name;
    private String label;
    private String note;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
}
