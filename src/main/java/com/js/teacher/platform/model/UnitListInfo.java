/*
 * Serializable textbook-unit entry holding an id, a name and an image string, stored as given with
 * no checks or conversion, so null or empty values pass through unchanged.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 教材单元
 */
public class UnitListInfo implements Serializable {
    private String unitId;
    private String unitName;
    private String unitImg;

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

    public void setUnitImg(String unitImg) {
        this.unitImg = unitImg;
    }
}
