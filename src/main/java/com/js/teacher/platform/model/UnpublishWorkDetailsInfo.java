/*
 * Holds the details of one work item as twelve strings: ids for the work, its type and its topic,
 * plus the type, name, cover, url, description, creation time, author, status and remark. Every
 * field has a getter and a setter that stores the value as given, and toString prints a subset.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * desc   : 未发布作业详情实体
 */

public class UnpublishWorkDetailsInfo implements Serializable {
    // 未发布作业编号。
    private String workId;
    // 未发布作业类型。
    private String workType;
    // 未发布作业类型Id。
    private String workTypeId;
    // 作业名称。
    private String workName;
    // 作业封面。
    private String workCover;
    // 作业地址。
    private String workUrl;
    // 作业描述。
    private String workDesc;
    // 题目Id。
    private String topicId;
    // 创建时间。
    private String createTime;
    // 作者名称。
    private String authorName;
    // 作业状态。
    private String status;
    // 作业不通过原因。
    private String remark;

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getWorkTypeId() {
        return workTypeId;
    }

    public void setWorkTypeId(String workTypeId) {
        this.workTypeId = workTypeId;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getWorkCover() {
        return workCover;
    }

    public void setWorkCover(String workCover) {
        this.workCover = workCover;
    }

    public String getWorkUrl() {
        return workUrl;
    }

    public void setWorkUrl(String workUrl) {
        this.workUrl = workUrl;
    }

    public String getWorkDesc() {
        return workDesc;
    }

    public void setWorkDesc(String workDesc) {
        this.workDesc = workDesc;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * createTime is stored as text with no parsing, so its format is whatever the caller supplies.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Status is a free-form string; this class does not limit it to any fixed set of values.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * The remark is independent of status here; setting one never changes the other.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // Only type, type id, work id and topic id are printed, in that order, under mStr-prefixed
        // labels; name, url, status, remark and the rest are left out, so logs show just these
        // identifiers.
        return "UnpublishWorkDetailsInfo{" +
                "mStrType='" + workType + '\'' +
                ", mStrTypeId='" + workTypeId + '\'' +
                ", mStrWorkId='" + workId + '\'' +
                ", mStrTopicId='" + topicId + '\'' +
                '}';
    }
}
