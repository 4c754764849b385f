/*
 * Holds one resource record as five strings, title, id, type, status and remark, each null until
 * it is set.
 */
package com.js.teacher.platform.model;

/**
 * 资源信息
 */
public class ResourceInfo2 {

    private String title;
    private String id;
    private String type;
    /**
     * type and status are text, so callers match them by string comparison, and nothing here
     * restricts their values.
     */
    private String status;
    private String remark;

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
