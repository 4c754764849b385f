/*
 * Holds one chart point: a float grade and the name shown with it.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 分数图表的数据结构
 */
public class ChartScoreInfo implements Serializable {
    //自己的成绩
    private float gradeSelf;
    //名称
    private String nameSelf;

    /**
     * The float default is 0.0f, so a grade that was never set reads as zero rather than as
     * absent.
     */
    public float getGradeSelf() {
        return gradeSelf;
    }

    public void setGradeSelf(float gradeSelf) {
        this.gradeSelf = gradeSelf;
    }

    public void setNameSelf(String nameSelf) {
        this.nameSelf = nameSelf;
    }

    public String getNameSelf() {
        return nameSelf;
    }

    @Override
    public String toString() {
        // A grade set as 85f prints as mFloatGradeSelf=85.0, because float concatenation uses
        // Float.toString.
        return "ChartScoreInfo{" +
                "mFloatGradeSelf=" + gradeSelf +
                ", mStrNameSelf='" + nameSelf + '\'' +
                '}';
    }
}
