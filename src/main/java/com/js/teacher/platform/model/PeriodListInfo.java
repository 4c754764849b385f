/*
 * Serializable period entry: an id, a name and a list of TextBookListInfo entries, held as given
 * and handed back by reference.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学段及其教材科目列表
 */
public class PeriodListInfo implements Serializable {
    /**
     * Plain string id; no format or uniqueness is checked.
     */
    private String periodId;
    private String periodName;
    private ArrayList<TextBookListInfo> textBookListInfos;

    public String getPeriodId() {
        return periodId;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    /**
     * The stored list itself, not a copy; null until setTextBookListInfos is called.
     */
    public ArrayList<TextBookListInfo> getTextBookListInfos() {
        return textBookListInfos;
    }

    public void setTextBookListInfos(ArrayList<TextBookListInfo> textBookListInfos) {
        this.textBookListInfos = textBookListInfos;
    }
}
