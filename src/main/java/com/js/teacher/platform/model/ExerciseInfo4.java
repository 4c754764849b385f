/*
 * Holds an exercise's id, name and url; the id can be set but has no getter here, while name and
 * url have both accessors.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

public class ExerciseInfo4 implements Serializable{

    private String exerciseId;
    private String exerciseName;
    /**
     * The url is kept as given; nothing here checks its form.
     */
    private String exerciseUrl;

    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getExerciseUrl() {
        return exerciseUrl;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public void setExerciseUrl(String exerciseUrl) {
        this.exerciseUrl = exerciseUrl;
    }

}
