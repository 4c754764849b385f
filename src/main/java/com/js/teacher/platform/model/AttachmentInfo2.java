/*
 * Holds one homework attachment as a url string and a display name, each set separately.
 */
package com.js.teacher.platform.model;

/**
 * Description: 作业附件信息
 */
public class AttachmentInfo2 {

    private String url;
    private String name;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }
}
