/*
 * Serializable item record with nine strings (id, name, code, tag, remark and four media
 * addresses) and four ints (count, level, rank, score), each set and read through plain accessors.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 英语作业一项
 */
public class ResourceItem implements Serializable {
    private String id;
    private String name;
    private String code;
    private String tag;
    private String remark;
    /**
     * The four address fields, image, thumb, audio and video, are independent strings; none is
     * required and none is checked for format.
     */
    private String imageUrl;
    private String thumbUrl;
    private String audioUrl;
    private String videoUrl;
    /**
     * The four int fields default to 0 when their setters are never called, so a stored 0 cannot
     * be told apart from unset.
     */
    private int count;
    private int level;
    /**
     * rank and level are stored as given with no range checks; negative values are kept.
     */
    private int rank;
    /**
     * score is an int, so a fractional value has to be rounded by the caller before setScore.
     */
    private int score;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
