/*
 * Serializable pair of two strings with a getter and setter for each.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 一道题的答案: name 存题目 id, content 存题目分数
 */
public class AnswerInfo implements Serializable {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
