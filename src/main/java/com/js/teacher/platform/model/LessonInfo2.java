/*
 * Serializable lesson record: an id, six descriptive strings (title, author, cover, intro, url,
 * remark) and a list of ChoiceInfo entries, each stored exactly as set.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课时
 */
public class LessonInfo2 implements Serializable {
    private String lessonId;
    private String title;
    private String author;
    private String cover;
    private String intro;
    /**
     * Stored as plain text; no URL format is checked here.
     */
    private String url;
    private String remark;
    /**
     * ChoiceInfo entries attached to the lesson; null until setItems runs.
     */
    private ArrayList<ChoiceInfo> items;

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made by a caller change this lesson.
     */
    public ArrayList<ChoiceInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<ChoiceInfo> items) {
        this.items = items;
    }
}
