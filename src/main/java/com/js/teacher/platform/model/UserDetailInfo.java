/*
 * Serializable record of seven strings: id, name, avatar, gender, phone, email and address. Each
 * has a getter and setter that store and return the value as given. No field is validated or
 * converted, so gender and phone keep whatever text the caller supplies, null included. equals is
 * not overridden, so two instances compare by identity.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 读书详情
 */
public class UserDetailInfo implements Serializable {
    private String id;
    private String name;
    private String avatar;
    private String gender;
    private String phone;
    private String email;
    private String address;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
