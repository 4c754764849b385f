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

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
}
