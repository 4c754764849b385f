/*
 * Serializable record of five string fields, each set one at a time through setters; nothing is
 * parsed or checked, so each value stays exactly as the caller passed it, null included.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 作业题型: id 名称, name 图标, code 类型, value 类型 id, extra 分数
 */
public class ItemDetail implements Serializable {
    private String id;
    private String name;
    private String code;
    private String value;
    private String extra;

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

    public void setCode(String code) {
        this.code = code;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Raw string from setExtra, or null if that setter was never called.
     */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
