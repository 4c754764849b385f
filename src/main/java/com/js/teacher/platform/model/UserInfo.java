/*
 * Serializable user holding an id, a name, an avatar and a phone as strings, each stored exactly
 * as passed to its setter, with null and empty values accepted.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 配音用户
 */
public class UserInfo implements Serializable {
    private String id;
    private String name;
    private String avatar;
    private String phone;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
