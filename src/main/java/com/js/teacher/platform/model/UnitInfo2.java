/*
 * Holds a unit's id, name and cover with a lessonList, each readable and writable through
 * accessors.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * desc   : 单元实体
 */

public class UnitInfo2 implements Serializable {
    private String unitId;
    private String unitName;
    private String unitCover;
    /**
     * The list's element type is AnswerInfo; the setter stores the caller's list reference, and
     * the list is null until set.
     */
    private ArrayList<AnswerInfo> lessonList;

    public ArrayList<AnswerInfo> getLessonList() {
        return lessonList;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setLessonList(ArrayList<AnswerInfo> lessonList) {
        this.lessonList = lessonList;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitCover(String unitCover) {
        this.unitCover = unitCover;
    }

    public String getUnitCover() {
        return unitCover;
    }
}
