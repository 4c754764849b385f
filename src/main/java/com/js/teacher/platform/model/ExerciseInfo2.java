/*
 * Serializable bean of five strings and three ints, each with a getter and setter. getRecordUrl is
 * a second getter for text.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 绘本/句子内容: id 英文, name 中文, cover 开始时间, audio 结束时间, text 句子 id
 */
public class ExerciseInfo2 implements Serializable {
    private String id;
    private String name;
    private String cover;
    private String audio;
    private String text;
    /**
     * playMode, repeatCount and progress are plain ints that default to 0, and this class puts no
     * range on them.
     */
    private int playMode;
    private int repeatCount;
    private int progress;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Returns text, the same field getText reads, so the two always return the same value.
     */
    public String getRecordUrl() {
        return text;
    }
}
