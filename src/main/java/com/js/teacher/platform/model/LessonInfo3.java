/*
 * Holds one lesson's display data: id, title, subtitle, cover, author, duration, count, level, and
 * creation and update times. Most fields have both accessors, but id and createTime can only be
 * set here.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

public class LessonInfo3 implements Serializable {

    private String id;
    private String title;
    private String subtitle;
    private String cover;
    private String author;
    /**
     * Duration is stored as text, so it is returned as supplied and never converted to a number
     * here.
     */
    private String duration;


    /**
     * count and level are primitive ints that read 0 until set and are never null.
     */
    private int count;
    private int level;

    /**
     * Both timestamps are plain strings; their format is whatever the caller passes in.
     */
    private String createTime;
    private String updateTime;


    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getCount() {
        return count;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDuration() {
        return duration;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getLevel() {
        return level;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
