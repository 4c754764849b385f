/*
 * Serializable reply record: three strings for name, content and time, plus a list of image
 * strings set through setImageList.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息回复
 */
public class ReplyInfo implements Serializable {
    private String replyName;
    private String replyContent;
    /**
     * replyTime is raw text; no date parsing happens here.
     */
    private String replyTime;
    private ArrayList<String> imageList;

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list are
     * visible here.
     */
    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }
}
