/*
 * Serializable holder of three free-form strings, id, name and code, each with a plain getter and
 * setter and no checks, so callers decide what each field carries.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 密保问题; 口语作业一项: id 口语类型, name 得分, code 口语 id
 */
public class TripleInfo implements Serializable {
    private String id;
    private String name;
    private String code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
