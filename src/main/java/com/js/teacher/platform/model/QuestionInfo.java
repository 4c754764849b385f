/*
 * Serializable record of four strings (id, type, content, answer) and a selected flag that
 * defaults to false.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 教材: id 首单元 id, type 首单元名, content 教材 id, answer 教材名
 */
public class QuestionInfo implements Serializable {
    private String id;
    private String type;
    private String content;
    private String answer;
    /**
     * selected is the only non-string field and is independent of the others; toggling it leaves
     * the four strings untouched.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * Reports the last value given to setSelected, or false if it was never called.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
