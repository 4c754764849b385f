/*
 * Serializable pair of a grade id and a grade name, both strings with a getter and setter.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 年级
 */
public class GradeListInfo implements Serializable {
    private String gradeId;
    private String gradeName;

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}
