/*
 * Describes one homework type entry for a list: a title, a type id, hasQuestions and isSpoken
 * markers kept as strings, and an attached WorkHelpFileInfo. toString includes the help file
 * through that object's own toString, so part of its output depends on that class.
 */
package com.js.teacher.platform.model;

/**
 * 作业类型
 */
public class WorkTypeListInfo {
    //类型名称
    private String typeTitle;
    //所属类型Id
    private String typeId;
    //是否有推送作业题目
    private String hasQuestions;
    //是否支持语音作业
    private String isSpoken;
    private WorkHelpFileInfo workHelpFileInfo;

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setWorkHelpFileInfo(WorkHelpFileInfo workHelpFileInfo) {
        this.workHelpFileInfo = workHelpFileInfo;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * hasQuestions and isSpoken are text, so callers compare strings rather than test booleans.
     */
    public String getHasQuestions() {
        return hasQuestions;
    }

    public void setHasQuestions(String hasQuestions) {
        this.hasQuestions = hasQuestions;
    }

    public String getIsSpoken() {
        return isSpoken;
    }

    public void setIsSpoken(String isSpoken) {
        this.isSpoken = isSpoken;
    }

    public WorkHelpFileInfo getWorkHelpFileInfo() {
        return workHelpFileInfo;
    }

    @Override
    public String toString() {
        // A missing help file prints as workHelpFileInfo=null, the only key here without the m
        // prefix.
        return "WorkTypeListInfo{" +
                "mStrTypeTitle='" + typeTitle + '\'' +
                ", mStrTypeId='" + typeId + '\'' +
                ", mStrHasQuestions='" + hasQuestions + '\'' +
                ", mStrIsSpoken='" + isSpoken + '\'' +
                ", workHelpFileInfo=" + workHelpFileInfo +
                '}';
    }
}
