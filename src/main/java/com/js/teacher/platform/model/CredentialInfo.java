/*
 * Serializable pair of two strings with getters and setters. The default flag kept in password is
 * text, not a boolean.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 值与默认标记: account 存值, password 存 is_default
 */
public class CredentialInfo implements Serializable {
    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
