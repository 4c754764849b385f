/*
 * Holds one image as a full url and a thumbnail url, each set on its own and stored unchanged.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * Description: 图片信息
 */
public class ImageInfo implements Serializable {

    private String url;
    private String thumbUrl;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
