package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 待发布作业的一项
 */
public class ExerciseInfo3 implements Serializable {
    private String id;
    private String title;
    private String type;
    private String time;
    private String topicId;
    private String spokenId;
    private String typeName;
    private String workType;
    private ArrayList<AnswerInfo> answerList;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getTopicId() { return topicId; }
    public void setTopicId(String topicId) { this.topicId = topicId; }
    public String getSpokenId() { return spokenId; }
    public void setSpokenId(String spokenId) { this.spokenId = spokenId; }
    public String getTypeName() { return typeName; }
    public void setTypeName(String typeName) { this.typeName = typeName; }
    public String getWorkType() { return workType; }
    public void setWorkType(String workType) { this.workType = workType; }
    public ArrayList<AnswerInfo> getAnswerList() { return answerList; }
    public void setAnswerList(ArrayList<AnswerInfo> answerList) { this.answerList = answerList; }
}
