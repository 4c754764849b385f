/*
 * Records one comment entry, its content and the time it was changed, both kept as strings.
 */
package com.js.teacher.platform.model;

/**
 * 评语状态实体
 */
public class CommentLogInfo {

    //评语内容
    private String commentContent;
    //评语更改记录时间
    private String commentTime;

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentTime() {
        return commentTime;
    }

    /**
     * The time is a string, so ordering entries by it follows the text format and not date
     * arithmetic.
     */
    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    @Override
    public String toString() {
        // Uses str-prefixed keys, unlike the m-prefixed keys in the other models.
        return "CommentLogInfo{" +
                "strCommentContent='" + commentContent + '\'' +
                ", strCommentTime='" + commentTime + '\'' +
                '}';
    }
}
