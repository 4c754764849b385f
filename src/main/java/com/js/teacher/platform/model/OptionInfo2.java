/*
 * Describes one option item of a question, the kind of entry held in QuestionInfo3's items list:
 * an int index, content text, an int score and a label.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * Description: 题目选项标签和内容itmes
 */
public class OptionInfo2 implements Serializable{

    private int index;
    private String content;
    private int score;
    private String label;

    /**
     * index and score start at 0, so an unset option looks the same as one at position 0 worth no
     * points.
     */
    public int getIndex() {
        return index;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public String getLabel() {
        return label;
    }
}
