/*
 * Serializable pair of a resource id and a resource name, both plain strings that stay null until
 * their setters are called.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 我的资源
 */
public class MyResourceInfo implements Serializable {
    private String resourceId;
    private String resourceName;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }
}
