/*
 * Describes one file by name, int type, path, size and id, with a getter and setter for each, and
 * prints all five in toString.
 */
package com.js.teacher.platform.model;

/**
 * desc   : 作业求助文件实体
 */

public class WorkHelpFileInfo {
    /**
     * 文件名称
     * */
    private String fileName;
    /**
     * 文件类型
     * */
    private int fileType;
    /**
     * 文件路径
     * */
    private String filePath;
    /**
     * 文件大小
     * */
    private String fileSize;
    /**
     * 文件Id
     * */
    private String fileId;

    public String getFileName() {
        return fileName;
    }

    /**
     * fileType is a plain int that reads 0 until set; this class does not define what each number
     * means.
     */
    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Size is stored as a string, so no unit or numeric check is applied.
     */
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileId() {
        return fileId;
    }

    @Override
    public String toString() {
        // The int type prints unquoted under mIntFileType while string fields are quoted, so a
        // null path shows as 'null'.
        return "WorkHelpFileInfo{" +
                "mStrFileName='" + fileName + '\'' +
                ", mIntFileType=" + fileType +
                ", mStrFilePath='" + filePath + '\'' +
                ", mStrFileSize='" + fileSize + '\'' +
                ", mStrFileId='" + fileId + '\'' +
                '}';
    }
}
