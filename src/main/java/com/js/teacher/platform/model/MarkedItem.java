/*
 * Serializable record of four strings (id, name, label, note), each assigned through its own
 * setter with no checks, so unset fields stay null.
 */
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

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
