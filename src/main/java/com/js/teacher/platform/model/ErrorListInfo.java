/*
 * Serializable pair of a title and an error count, both kept as strings.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 高错误率题目
 */
public class ErrorListInfo implements Serializable {
    private String workTitle;
    /**
     * Stored as a string, so sorting or arithmetic on it needs parsing first.
     */
    private String errorCount;

    public String getWorkTitle() {
        return workTitle;
    }

    public void setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
    }

    public String getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(String errorCount) {
        this.errorCount = errorCount;
    }
}
