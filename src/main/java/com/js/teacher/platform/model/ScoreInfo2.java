/*
 * Holds one score line: a name, the points scored and the full marks, the last two as floats.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 分数明细数据
 */
public class ScoreInfo2 implements Serializable {
    //名称
    private String name;
    //得分
    private float score;

    //满分
    private float maxScore;

    public String getName() {
        return name;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getScore() {
        return score;
    }

    /**
     * Nothing ties score to maxScore, so a score above the maximum is stored as given.
     */
    public void setMaxScore(float maxScore) {
        this.maxScore = maxScore;
    }

    public float getMaxScore() {
        return maxScore;
    }
}
