/*
 * Serializable pair of a student id and a parent name, both stored as given, with parentName also
 * readable through a getter.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 签字信息
 */
public class SignInfo implements Serializable {
    private String studentId;
    private String parentName;

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
