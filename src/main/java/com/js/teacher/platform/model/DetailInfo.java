/*
 * Serializable bean for one resource's detail: eight strings, a finished flag and a list of
 * UnitInfo2 attachments, each with a getter and setter.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 资源详情
 */
public class DetailInfo implements Serializable {
    private String id;
    private String title;
    private String author;
    private String content;
    private String cover;
    private String url;
    /**
     * time is a raw string; no date parsing happens here.
     */
    private String time;
    private String remark;
    /**
     * A primitive boolean, so it reads false until setFinished(true) is called.
     */
    private boolean finished;
    /**
     * Null if setAttachmentList was never called. Otherwise the getter hands back the stored list
     * object itself.
     */
    private ArrayList<UnitInfo2> attachmentList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public ArrayList<UnitInfo2> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(ArrayList<UnitInfo2> attachmentList) {
        this.attachmentList = attachmentList;
    }
}
