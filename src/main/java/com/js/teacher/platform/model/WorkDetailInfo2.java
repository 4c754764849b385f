/*
 * Holds the detail of one homework: title, remark, status, grade and parentId as strings, plus a
 * list of image url strings and a list of AttachmentInfo2 entries. The lists are stored and
 * returned by reference, and each field stays null until its setter runs.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 作业详情实体
 */
public class WorkDetailInfo2 implements Serializable {
    //作业题目
    private String title;
    //作业评语
    private String remark;
    //作业图片
    private ArrayList<String> images;
    //附件列表
    private ArrayList<AttachmentInfo2> attachments;
    //作业状态
    private String status;
    //作业提交评分
    private String grade;
    //作业父ID
    private String parentId;

    public String getTitle() {
        return title;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getRemark() {
        return remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAttachments(ArrayList<AttachmentInfo2> attachments) {
        this.attachments = attachments;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The grade is a string, so any numeric use requires parsing; a value such as "90" is held as
     * text here.
     */
    public void setGrade(String grade) {
        this.grade = grade;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The status is kept as text, with no check on its value.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
