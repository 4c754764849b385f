/*
 * Serializable holder for one set of login credentials: a username, a password and a remembered
 * flag.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

public class AccountInfo implements Serializable{
    private String username;
    private String password;
    /**
     * Starts false until setRemembered is called, and both strings start null.
     */
    private boolean remembered;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setRemembered(boolean remembered) {
        this.remembered = remembered;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRemembered() {
        return remembered;
    }
}
