/*
 * Sorts exercises into four ExerciseInfo lists by submission and grading state: submitted,
 * unsubmitted, corrected and uncorrected. Each list is stored as passed and returned without
 * copying, so adding to a returned list changes this object. Nothing here checks the four lists
 * against each other.
 */
package com.js.teacher.platform.model;

import java.util.ArrayList;

/**
 * Description: 作业批改状态
 */
public class WorkStatusInfo {

    private ArrayList<ExerciseInfo> submitted;
    private ArrayList<ExerciseInfo> unsubmitted;
    private ArrayList<ExerciseInfo> corrected;
    private ArrayList<ExerciseInfo> uncorrected;

    /**
     * Null until setSubmitted runs, and the same holds for the other three lists.
     */
    public ArrayList<ExerciseInfo> getSubmitted() {
        return submitted;
    }

    public void setSubmitted(ArrayList<ExerciseInfo> submitted) {
        this.submitted = submitted;
    }

    public ArrayList<ExerciseInfo> getUnsubmitted() {
        return unsubmitted;
    }

    public void setUnsubmitted(ArrayList<ExerciseInfo> unsubmitted) {
        this.unsubmitted = unsubmitted;
    }

    public ArrayList<ExerciseInfo> getCorrected() {
        return corrected;
    }

    public void setCorrected(ArrayList<ExerciseInfo> corrected) {
        this.corrected = corrected;
    }

    public ArrayList<ExerciseInfo> getUncorrected() {
        return uncorrected;
    }

    public void setUncorrected(ArrayList<ExerciseInfo> uncorrected) {
        this.uncorrected = uncorrected;
    }
}
