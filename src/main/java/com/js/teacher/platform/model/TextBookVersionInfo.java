/*
 * Serializable textbook version holding a version id and name, subject and grade ids, a publisher
 * and a list of UnitInfo2 volumes.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TextBookVersionInfo implements Serializable {
    private String versionName;
    /**
     * Both subjectId and gradeId link this version to a subject and a grade by id only, with no
     * objects held.
     */
    private String subjectId;
    private String gradeId;
    private String versionId;
    private String publisher;
    /**
     * Null until setVolumes is called. Serializing a version also writes each UnitInfo2, which
     * must therefore be Serializable.
     */
    private ArrayList<UnitInfo2> volumes;

    public String getVersionName() {
        return versionName;
    }

    public void setVolumes(ArrayList<UnitInfo2> volumes) {
        this.volumes = volumes;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public ArrayList<UnitInfo2> getVolumes() {
        return volumes;
    }
}
