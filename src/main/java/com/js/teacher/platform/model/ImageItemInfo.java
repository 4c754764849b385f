/*
 * Describes one image with several parts. Where it lives is given by a local path and a remote
 * url. Text fields hold its mime type, date, tag, name, remark and description. Beside these are a
 * selection flag, a pixel size and an in-memory Bitmap. Apart from these plain fields and
 * accessors, the class has no behaviour.
 */
package com.js.teacher.platform.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Image entry holding a local path, a remote url and an optional Bitmap. The class is
 * Serializable, and the Bitmap field is transient, so it is not serialized. selected defaults to false, and
 * width and height default to 0.
 */
public class ImageItemInfo implements Serializable{
    private String path;
    private String url;
    private String mimeType;
    /**
     * The date is kept as text, with no format imposed.
     */
    private String date;
    private String tag;
    private String name;
    private String remark;
    private String description;
    private boolean selected = false;
    /**
     * After deserialization this is null even if a Bitmap was set before, and getBitmap returns
     * null until setBitmap runs again.
     */
    private transient Bitmap bitmap;
    /**
     * Width and height are stored independently of the Bitmap. Setting a Bitmap does not update
     * them.
     */
    private int width;
    private int height;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getWidth() {
        return width;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getHeight() {
        return height;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTag() {
        return tag;
    }

    public boolean isSelected() {
        return selected;
    }
}
