/*
 * Pairs a numeric submission status with a display name for one chart entry; toString prints both
 * under m-prefixed keys.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 成绩图表的提交情况Bean
 */
public class ChartCommitInfo implements Serializable {
    //提交状态
    private int commitStatus;
    //提交情况名称
    private String commitName;

    /**
     * Returns 0 when setCommitStatus was never called, since int fields default to zero.
     */
    public int getCommitStatus() {
        return commitStatus;
    }

    public void setCommitStatus(int commitStatus) {
        this.commitStatus = commitStatus;
    }

    public void setCommitName(String commitName) {
        this.commitName = commitName;
    }

    public String getCommitName() {
        return commitName;
    }

    @Override
    public String toString() {
        // The status prints unquoted as a number, while the name is wrapped in single quotes.
        return "ChartCommitInfo{" +
                "mIntCommitStatus=" + commitStatus +
                ", mStrCommitName='" + commitName + '\'' +
                '}';
    }
}
