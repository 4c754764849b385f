/*
 * Serializable pair of two strings, code and name, with a getter and setter for each.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 附件: code 存文件名, name 存文件路径
 */
public class CodeNamePair implements Serializable {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
