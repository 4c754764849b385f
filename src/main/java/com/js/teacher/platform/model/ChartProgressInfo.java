/*
 * Pairs a numeric grading-progress value with a display name for one chart entry, with the same
 * field layout as ChartCommitInfo.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 成绩图表的批改情况Bean
 */
public class ChartProgressInfo implements Serializable {
    //批改进度
    private int progressStatus;
    //批改情况名称
    private String progressName;

    /**
     * Reads 0 until setProgressStatus runs, which is the int default.
     */
    public int getProgressStatus() {
        return progressStatus;
    }

    public void setProgressStatus(int progressStatus) {
        this.progressStatus = progressStatus;
    }

    public void setProgressName(String progressName) {
        this.progressName = progressName;
    }

    public String getProgressName() {
        return progressName;
    }

    @Override
    public String toString() {
        // A fresh instance prints as ChartProgressInfo{mIntProgressStatus=0,
        // mStrProgressName='null'}.
        return "ChartProgressInfo{" +
                "mIntProgressStatus=" + progressStatus +
                ", mStrProgressName='" + progressName + '\'' +
                '}';
    }
}
