package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 值与默认标记: key 存值, value 存 is_default
 */
public class OptionInfo implements Serializable {
    private String key;
    private String value;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
