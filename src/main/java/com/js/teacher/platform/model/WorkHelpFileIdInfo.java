/*
 * Holds a file id, a success marker and a file key as strings; the key has a setter but no getter,
 * and all three print in toString.
 */
package com.js.teacher.platform.model;

/**
 * desc   : 作业帮助文件上传 返回的数据Model
 */

public class WorkHelpFileIdInfo
{
    /**
     * 附件编号。
     */
    private String fileId;
    /**
     * 附件是否上传成功。
     */
    private String isSuccess;
    /**
     * 文件标识。
     */
    private String fileKey;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    /**
     * isSuccess is text rather than a boolean, so callers compare its string value.
     */
    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    @Override
    public String toString() {
        return "WorkHelpFileIdInfo{" +
                "mStrFileId='" + fileId + '\'' +
                ", mStrIsSuccess='" + isSuccess + '\'' +
                ", mStrFileKey='" + fileKey + '\'' +
                '}';
    }
}
