/*
 * Serializable bean for one choice: its display content, an audio address and an integer order.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 课时的一个选项
 */
public class ChoiceInfo implements Serializable {
    private String content;
    private String audioUrl;
    /**
     * A primitive int, so it reads 0 until set, never null.
     */
    private int order;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
