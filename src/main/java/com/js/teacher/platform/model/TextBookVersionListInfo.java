/*
 * Holds a textbook version's id and name with its list of GradeListInfo entries, each field having
 * a getter and setter, and prints all three in toString.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * desc   : 教材版本类别集合
 */
public class TextBookVersionListInfo implements Serializable {
    /**
     * 版本编号
     */
    private String versionId;
    /**
     * 版本名称
     */
    private String versionName;
    /**
     * 年级列表
     */
    private ArrayList<GradeListInfo> gradeListInfos;

    public String getVersionId() {
        return versionId;
    }

    /**
     * The given list is stored by reference and stays null until this setter runs.
     */
    public void setGradeListInfos(ArrayList<GradeListInfo> gradeListInfos) {
        this.gradeListInfos = gradeListInfos;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public ArrayList<GradeListInfo> getGradeListInfos() {
        return gradeListInfos;
    }

    @Override
    public String toString() {
        // Fields appear under mStr and m prefixed labels, and the grade list is printed through
        // its own toString.
        return "TextBookVersionListInfo{" +
                "mStrVersionId='" + versionId + '\'' +
                ", mStrVersionName='" + versionName + '\'' +
                ", mGradeListInfos=" + gradeListInfos +
                '}';
    }
}
