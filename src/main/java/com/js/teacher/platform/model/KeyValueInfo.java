/*
 * Pairs a string key with a string value; the no-argument constructor leaves both null, while the
 * two-argument one fills both at once.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

public class KeyValueInfo implements Serializable {

    private String key;
    private String value;

    public KeyValueInfo() {
    }

    public KeyValueInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
