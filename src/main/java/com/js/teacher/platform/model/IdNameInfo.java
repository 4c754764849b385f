/*
 * Serializable id-and-name pair. Both fields start null and are stored without checks.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

public class IdNameInfo implements Serializable{
    private String id;
    private String name;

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
}
