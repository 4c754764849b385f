/*
 * Serializable group of ExerciseInfo2 items plus two strings, with alias getters that read the
 * same fields. getImageUrl returns what setUnitId stored, and getAudioUrl returns what setUnitName
 * stored. getItems, getExerciseList and getLearningContents all return the one list reference,
 * null until setItems runs, so edits through any of them show in the others.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 绘本页/媒体组: unitId 存图片地址, unitName 存音频地址
 */
public class UnitGroupInfo implements Serializable {
    private String unitId;
    private String unitName;
    private ArrayList<ExerciseInfo2> items;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public ArrayList<ExerciseInfo2> getItems() {
        return items;
    }

    public void setItems(ArrayList<ExerciseInfo2> items) {
        this.items = items;
    }

    public String getImageUrl() {
        return unitId;
    }

    public String getAudioUrl() {
        return unitName;
    }

    public ArrayList<ExerciseInfo2> getExerciseList() {
        return items;
    }

    public ArrayList<ExerciseInfo2> getLearningContents() {
        return items;
    }
}
