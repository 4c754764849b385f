/*
 * Carries one class entry for a list view: school name and ID, class name and ID, the
 * GroupListInfo entries for that class and a releaseStatus string. Each field is null until its
 * setter runs. schoolName and schoolId have setters only, so inside this class only toString reads
 * them.
 */
package com.js.teacher.platform.model;

import java.util.ArrayList;

public class ClassListInfo {

    private String schoolName;//学校名
    private String schoolId;//学校ID
    private String className;//班级名
    private String classId;//班级ID
    /**
     * Stored by reference, so getGroupListInfos returns this same list and not a copy.
     */
    private ArrayList<GroupListInfo> groupListInfos; //群聊列表组装类
    /**
     * Held as text, so any status check is a string comparison.
     */
    private String releaseStatus;//推送状态


    /**
     * @return the className
     */
    public String getClassName() {
        return className;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setGroupListInfos(ArrayList<GroupListInfo> groupListInfos) {
        this.groupListInfos = groupListInfos;
    }

    public String getClassId() {
        return classId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public ArrayList<GroupListInfo> getGroupListInfos() {
        return groupListInfos;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getReleaseStatus() {
        return releaseStatus;
    }

    public void setReleaseStatus(String releaseStatus) {
        this.releaseStatus = releaseStatus;
    }

    @Override
    public String toString() {
        // The group list is printed through ArrayList.toString, and each m-prefixed key stands for
        // the field with the matching name.
        return "ClassListInfo{" +
                "mStrSchoolName='" + schoolName + '\'' +
                ", mStrSchoolId='" + schoolId + '\'' +
                ", mStrClassName='" + className + '\'' +
                ", mStrClassId='" + classId + '\'' +
                ", mGroupListInfos=" + groupListInfos +
                ", mStrReleaseStatus='" + releaseStatus + '\'' +
                '}';
    }
}
