/*
 * Holds a subject id and name together with a list of TextBookVersionListInfo entries, forming the
 * top of a subject, version and grade nesting, since each version entry in turn holds a grade
 * list.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * desc   : 筛选教材集合
 */
public class TextBookListInfo implements Serializable {
    /**
     * 学科Id
     */
    private String subjectId;
    /**
     * 学科名称
     */
    private String subjectName;
    /**
     * 版本类别列表
     */
    private ArrayList<TextBookVersionListInfo> versionListInfos;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * Keeps the passed list itself, so later changes to it remain visible through
     * getVersionListInfos.
     */
    public void setVersionListInfos(ArrayList<TextBookVersionListInfo> versionListInfos) {
        this.versionListInfos = versionListInfos;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public ArrayList<TextBookVersionListInfo> getVersionListInfos() {
        return versionListInfos;
    }

    @Override
    public String toString() {
        // The nested list prints through its elements' toString, so each version and its grade
        // list appear inline.
        return "TextBookListInfo{" +
                "mStrSubjectId='" + subjectId + '\'' +
                ", mStrSubjectName='" + subjectName + '\'' +
                ", mTextBookVersionListInfos=" + versionListInfos +
                '}';
    }
}
