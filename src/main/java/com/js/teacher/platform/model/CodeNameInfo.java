/*
 * Plain code-and-name pair. Both fields start null, and unlike most classes here it is not
 * Serializable.
 */
package com.js.teacher.platform.model;

public class CodeNameInfo {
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
