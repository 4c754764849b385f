/*
 * Serializable bean of eleven strings and two ints. code, video and extra have setters only; every
 * other field has both a getter and a setter.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 英语听力作业条目
 */
public class CourseDetail implements Serializable {
    private String id;
    private String name;
    /**
     * Nothing in this class reads code back once it is set.
     */
    private String code;
    private String cover;
    private String desc;
    private String audio;
    /**
     * Like code, video can only be written here.
     */
    private String video;
    private String image;
    private String tag;
    private String remark;
    /**
     * extra can be set but is never read within this class.
     */
    private String extra;
    /**
     * orderNo and total are primitive ints, so they read 0 when they were never set, for example
     * when a field is absent from the source data.
     */
    private int orderNo;
    private int total;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
