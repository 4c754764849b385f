/*
 * Models one question in a template: its identity (name, id, type, title), its scoring (score,
 * averageScore, count, step), its content and correct answer, and two option lists. It sits in
 * WorkTypeInfo's questions list and holds AnswerOption and OptionInfo2 entries. All of these are
 * Serializable, so a whole question can pass through Java serialization together with its options.
 * The lists are stored as passed to their setters.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单个题目实体
 */
public class QuestionInfo3 implements Serializable {

    //题目名称
    private String name;
    //题目ID
    private String id;
    //题目类型
    private String type;
    //题目分数
    private float score;
    //题目平均分
    private float averageScore;
    //题目内容
    private String content;
    //数量
    private int count;
    //题目正确答案
    private String answer;
    //题目选项
    private ArrayList<AnswerOption> options;
    //题目选项标签和内容itmes
    private ArrayList<OptionInfo2> items;
    //题目步进值
    private int step = 1;
    //小题标题
    private String title;

    public String getName() {
        return name;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOptions(ArrayList<AnswerOption> options) {
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public void setItems(ArrayList<OptionInfo2> items) {
        this.items = items;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAverageScore(float averageScore) {
        this.averageScore = averageScore;
    }

    /**
     * Replaces the default step of 1, and no range is enforced, so 0 or a negative value is kept
     * as given.
     */
    public void setStep(int step) {
        this.step = step;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * score and averageScore are floats that start at 0.0f, so a question that was never scored
     * reads as zero.
     */
    public float getScore() {
        return score;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getAverageScore() {
        return averageScore;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }


    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }


    public String getAnswer() {
        return answer;
    }

    /**
     * Returns the stored items list itself, which is null until setItems runs.
     */
    public ArrayList<OptionInfo2> getItems() {
        return items;
    }

    public int getStep() {
        return step;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
