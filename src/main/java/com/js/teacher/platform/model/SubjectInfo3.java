/*
 * Top of a template tree: a subject with id, gradeId and name holds WorkTypeInfo entries, which in
 * turn hold QuestionInfo3 entries. Every class in that chain is Serializable, so the whole tree
 * can be serialized as one object.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学科模板结构实体
 */
public class SubjectInfo3 implements Serializable {
    //学科id
    private String id;
    private String gradeId;
    //学科名称
    private String name;
    //学科包含的作业类型
    private ArrayList<WorkTypeInfo> workTypes;

    public String getId() {
        return id;
    }

    public void setWorkTypes(ArrayList<WorkTypeInfo> workTypes) {
        this.workTypes = workTypes;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<WorkTypeInfo> getWorkTypes() {
        return workTypes;
    }
}
