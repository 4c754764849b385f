/*
 * Describes one class with its ID, its name, an isDefault marker and the SubjectInfo2 entries
 * attached to it. All fields start null. The list is kept by reference, so changes made through
 * getSubjectResponses() show up in this object and in its toString.
 */
package com.js.teacher.platform.model;

import java.util.ArrayList;

/**
 * Description: 班级信息和班级学科信息
 */
public class ClassInfo {
    //班级ID
    private String classId;
    //班级名
    private String className;
    //是否默认班级
    private String isDefault;
    // 班级学科信息
    private ArrayList<SubjectInfo2> subjectResponses;

    public String getClassId() {
        return classId;
    }

    public void setSubjectResponses(ArrayList<SubjectInfo2> subjectResponses) {
        this.subjectResponses = subjectResponses;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * isDefault is text, so callers compare strings rather than test a boolean.
     */
    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public ArrayList<SubjectInfo2> getSubjectResponses() {
        return subjectResponses;
    }

    @Override
    public String toString() {
        // The subject list is printed through ArrayList.toString, which brackets each element's
        // own toString, and a list that was never set prints as null.
        return "ClassInfo{" +
                "mStrClassId='" + classId + '\'' +
                ", mStrClassName='" + className + '\'' +
                ", mStrIsDefault='" + isDefault + '\'' +
                ", mListSubjectResponse=" + subjectResponses +
                '}';
    }
}
