/*
 * Holds one question option as a label and its text, each set on its own and kept as plain
 * strings.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * Description: 题目选项
 */
public class AnswerOption implements Serializable {

    private String label;
    private String text;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setText(String text) {
        this.text = text;
    }
}
