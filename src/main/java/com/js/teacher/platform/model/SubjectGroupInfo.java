/*
 * Plain holder of three SubjectInfo lists: primary, secondary and tertiary. The class itself is
 * not Serializable, though SubjectInfo is.
 */
package com.js.teacher.platform.model;

import java.util.ArrayList;

public class SubjectGroupInfo {
    /**
     * Each list is null until its setter runs. The getters return the stored lists themselves, not
     * copies.
     */
    private ArrayList<SubjectInfo> primarySubjects;
    private ArrayList<SubjectInfo> secondarySubjects;
    private ArrayList<SubjectInfo> tertiarySubjects;

    public ArrayList<SubjectInfo> getPrimarySubjects() {
        return primarySubjects;
    }

    public void setPrimarySubjects(ArrayList<SubjectInfo> primarySubjects) {
        this.primarySubjects = primarySubjects;
    }

    public ArrayList<SubjectInfo> getSecondarySubjects() {
        return secondarySubjects;
    }

    public void setSecondarySubjects(ArrayList<SubjectInfo> secondarySubjects) {
        this.secondarySubjects = secondarySubjects;
    }

    public ArrayList<SubjectInfo> getTertiarySubjects() {
        return tertiarySubjects;
    }

    public void setTertiarySubjects(ArrayList<SubjectInfo> tertiarySubjects) {
        this.tertiarySubjects = tertiarySubjects;
    }
}
