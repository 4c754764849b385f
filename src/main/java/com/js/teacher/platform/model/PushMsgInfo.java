/*
 * Serializable message record: nine strings describing the message and its context, plus a list of
 * ReplyInfo replies, each with a getter and setter that store values unchanged.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推送消息
 */
public class PushMsgInfo implements Serializable {
    private String messageId;
    private String messageTitle;
    private String messageContent;
    /**
     * messageTime is a raw string; no parsing into a date happens here.
     */
    private String messageTime;
    private String messageType;
    private String pushType;
    /**
     * isRead is a string rather than a boolean, so read state depends on how callers compare its
     * text; it is null until set.
     */
    private String isRead;
    /**
     * studentId and workId are plain strings stored alongside the message with no lookups or
     * checks.
     */
    private String studentId;
    private String workId;
    private ArrayList<ReplyInfo> replyList;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    /**
     * Returns the stored list itself, so replies a caller adds appear on this message; null until
     * setReplyList runs.
     */
    public ArrayList<ReplyInfo> getReplyList() {
        return replyList;
    }

    public void setReplyList(ArrayList<ReplyInfo> replyList) {
        this.replyList = replyList;
    }
}
