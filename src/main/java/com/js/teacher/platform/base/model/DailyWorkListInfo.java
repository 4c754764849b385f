/*
 * Serializable bean that groups a list of WorkListInfo entries under one publish time string. It
 * has plain getters and setters and no validation, so both fields stay null until they are set.
 */
package com.js.teacher.platform.base.model;

import com.js.teacher.platform.model.WorkListInfo;

import java.io.Serializable;
import java.util.List;

public class DailyWorkListInfo implements Serializable {

    private String publishTime;

    private List<WorkListInfo> workListInfos;


    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }


    public void setWorkListInfos(List<WorkListInfo> workListInfos) {
        this.workListInfos = workListInfos;
    }

    public List<WorkListInfo> getWorkListInfos() {
        return workListInfos;
    }

    @Override
    public String toString() {
        // The output starts with the label OneDayWorkListInfo, and the list is printed through its
        // own toString.
        return "OneDayWorkListInfo{" +
                "publishTime='" + publishTime + '\'' +
                ", workListInfos=" + workListInfos +
                '}';
    }
}
