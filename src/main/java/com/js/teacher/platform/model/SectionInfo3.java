/*
 * Describes a section by id, name and description, with two lists of ScoreCategoryInfo and one
 * list of ExerciseInfo4. Id, name and description have setters only here, while each list has a
 * getter and a setter.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SectionInfo3 implements Serializable{

    private String sectionId;
    private String sectionName;
    private String sectionDesc;

    /**
     * Objective and subjective categories share one type; which list an entry belongs to is
     * decided only by which setter receives it.
     */
    private ArrayList<ScoreCategoryInfo> objectiveList;
    private ArrayList<ScoreCategoryInfo> subjectiveList;

    /**
     * All three lists stay null until set and are stored by reference.
     */
    private ArrayList<ExerciseInfo4> exerciseList;


    public ArrayList<ScoreCategoryInfo> getObjectiveList() {
        return objectiveList;
    }

    public void setObjectiveList(ArrayList<ScoreCategoryInfo> objectiveList) {
        this.objectiveList = objectiveList;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public ArrayList<ScoreCategoryInfo> getSubjectiveList() {
        return subjectiveList;
    }

    public void setSubjectiveList(ArrayList<ScoreCategoryInfo> subjectiveList) {
        this.subjectiveList = subjectiveList;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public ArrayList<ExerciseInfo4> getExerciseList() {
        return exerciseList;
    }

    public void setExerciseList(ArrayList<ExerciseInfo4> exerciseList) {
        this.exerciseList = exerciseList;
    }

    public void setSectionDesc(String sectionDesc) {
        this.sectionDesc = sectionDesc;
    }
}
