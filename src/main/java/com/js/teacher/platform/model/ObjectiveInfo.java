/*
 * Serializable objective-question summary whose three fields are written through set methods and
 * read back under other names: getTopicCount, getScoreRate and getTopicList.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 客观题统计
 */
public class ObjectiveInfo implements Serializable {
    private String objectiveCount;
    private String objectiveRatings;
    private ArrayList<WorkListInfo> workListInfos;

    public void setObjectiveCount(String objectiveCount) {
        this.objectiveCount = objectiveCount;
    }

    public void setObjectiveRatings(String objectiveRatings) {
        this.objectiveRatings = objectiveRatings;
    }

    public void setWorkListInfos(ArrayList<WorkListInfo> workListInfos) {
        this.workListInfos = workListInfos;
    }

    /**
     * Returns objectiveCount, the value given to setObjectiveCount, as an unparsed string.
     */
    public String getTopicCount() {
        return objectiveCount;
    }

    /**
     * Returns objectiveRatings as set, with no rate arithmetic.
     */
    public String getScoreRate() {
        return objectiveRatings;
    }

    public ArrayList<WorkListInfo> getTopicList() {
        return workListInfos;
    }
}
