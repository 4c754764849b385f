/*
 * Represents a question with id, title, scores, difficulty, accuracy, sort order and answer, plus
 * a list of SectionInfo3 sections that each carry score categories and exercises. Id and answer
 * have setters only in this class.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * desc   : 学生的题目实体
 */

public class QuestionInfo2 implements Serializable{

    private String id;
    private String title;
    /**
     * Both scores are plain ints that start at 0; this class applies no range to them.
     */
    private int totalScore;
    private int correctCount;
    /**
     * difficulty and accuracy are floats stored as passed; no scale or range is enforced here.
     */
    private float difficulty;
    private float accuracy;
    private int sortOrder;
    private String answer;

    /**
     * The setter keeps the caller's list itself, so edits to it after setSectionList are visible
     * through getSectionList.
     */
    private ArrayList<SectionInfo3> sectionList;

    public String getTitle() {
        return title;
    }

    public void setDifficulty(float difficulty) {
        this.difficulty = difficulty;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSectionList(ArrayList<SectionInfo3> sectionList) {
        this.sectionList = sectionList;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public float getDifficulty() {
        return difficulty;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public ArrayList<SectionInfo3> getSectionList() {
        return sectionList;
    }
}
