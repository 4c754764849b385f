/*
 * Serializable record of six strings, an int counter and three string lists, all read and written
 * through plain accessors with no parsing or checks.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 教师信息: title 头像, content 姓名, author 账号, time 电话, status 积分, type 排名, count 新消息数
 */
public class NewsInfo implements Serializable {
    private String title;
    private String content;
    private String author;
    /**
     * time, status and type are kept as raw strings; nothing here parses them into dates or
     * numbers.
     */
    private String time;
    private String status;
    private String type;
    /**
     * Defaults to 0 when never set, unlike the string fields, which default to null.
     */
    private int count;
    private ArrayList<String> imageList;
    private ArrayList<String> tagList;
    private ArrayList<String> fileList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the stored list itself, so additions by the caller show up here; null until
     * setImageList runs.
     */
    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    /**
     * Same sharing as the image list: the caller receives the stored list, not a copy.
     */
    public ArrayList<String> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<String> tagList) {
        this.tagList = tagList;
    }

    /**
     * Shared reference to the file list, null until setFileList is called.
     */
    public ArrayList<String> getFileList() {
        return fileList;
    }

    public void setFileList(ArrayList<String> fileList) {
        this.fileList = fileList;
    }
}
