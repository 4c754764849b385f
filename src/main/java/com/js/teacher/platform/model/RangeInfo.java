/*
 * Serializable score range: a label with integer minValue and maxValue bounds.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 分数段
 */
public class RangeInfo implements Serializable {
    private String label;
    /**
     * Both bounds default to 0 and are stored as given; nothing here compares minValue with
     * maxValue.
     */
    private int minValue;
    private int maxValue;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
}
