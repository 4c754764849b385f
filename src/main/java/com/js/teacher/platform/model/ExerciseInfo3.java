/*
 * Serializable bean with id, title, type, time and a list of AnswerInfo entries, each with a
 * getter and setter.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 待发布作业的一项
 */
public class ExerciseInfo3 implements Serializable {
    private String id;
    private String title;
    /**
     * type and time are plain strings that this class does not interpret.
     */
    private String type;
    private String time;
    /**
     * Null until setAnswerList is called; getAnswerList hands out the stored list itself.
     */
    private ArrayList<AnswerInfo> answerList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<AnswerInfo> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(ArrayList<AnswerInfo> answerList) {
        this.answerList = answerList;
    }
}
