/*
 * Plain holder for a textbook selection made of four id-and-name pairs: period, subject, version
 * and grade. It is not Serializable, so it cannot travel through Java serialization the way most
 * classes here can.
 */
package com.js.teacher.platform.model;

public class DefaultTextBookInfo {
    /**
     * Each id sits beside its display name. Setting one does not touch the other, and nothing here
     * keeps a pair consistent.
     */
    private String periodId;
    private String periodName;
    private String subjectId;
    private String subjectName;
    private String versionId;
    private String versionName;
    private String gradeId;
    private String gradeName;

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

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getVersionId() {
        return versionId;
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

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    @Override
    public String toString() {
        return "DefaultTextBookInfo{" +
                "mStrPeriodId='" + periodId + '\'' +
                ", mStrPeriodName='" + periodName + '\'' +
                ", mStrSubjectId='" + subjectId + '\'' +
                ", mStrSubjectName='" + subjectName + '\'' +
                ", mStrVersionId='" + versionId + '\'' +
                ", mStrVersionName='" + versionName + '\'' +
                ", mStrGradeId='" + gradeId + '\'' +
                ", mStrGradeName='" + gradeName + '\'' +
                '}';
    }
}
