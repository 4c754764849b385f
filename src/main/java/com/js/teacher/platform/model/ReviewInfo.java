/*
 * Serializable record of six strings and a list of MarkedItem entries, each written through its
 * own setter with no checks.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 英语作业(旧列表): type 作业 id, status 时间, remark 内容, code 教材 id, id 单元 id, name 单元名
 */
public class ReviewInfo implements Serializable {
    /**
     * All six string fields start as null.
     */
    private String id;
    private String name;
    private String code;
    private String type;
    private String status;
    private String remark;
    private ArrayList<MarkedItem> marks;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up here.
     */
    public void setMarks(ArrayList<MarkedItem> marks) {
        this.marks = marks;
    }
}
