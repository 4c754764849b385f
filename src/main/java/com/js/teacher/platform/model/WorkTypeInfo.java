/*
 * Describes one homework type inside a SubjectInfo3: its name, id and description, its
 * QuestionInfo3 list, a question count, a step that defaults to 1 and a finished flag. The count
 * is stored apart from the list, so it need not equal questions.size().
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 作业类型结构实体
 */
public class WorkTypeInfo implements Serializable {
    //作业类型名称
    private String name;
    //作业类型id
    private String id;
    //作业类型描述
    private String description;
    //作业题型
    private ArrayList<QuestionInfo3> questions;
    //作业题目数量
    private int count;
    //题目步进值
    private int step = 1;
    //是否完成
    private boolean finished;

    public String getId() {
        return id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuestions(ArrayList<QuestionInfo3> questions) {
        this.questions = questions;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getName() {
        return name;
    }

    /**
     * Overrides the default step of 1, and any int is accepted.
     */
    public void setStep(int step) {
        this.step = step;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<QuestionInfo3> getQuestions() {
        return questions;
    }


    public int getStep() {
        return step;
    }

    /**
     * Returns false until setFinished(true) is called.
     */
    public boolean getFinished() {
        return finished;
    }
}
