/*
 * Serializable description of one English book. Its identifying and descriptive values are
 * Strings: id, name, cover image, type, volume, subject, version, views and version type id. Two
 * catalog levels and a learn type are stored as ints.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

public class EnglishBookListInfo implements Serializable {
    private String bookId;
    private String bookName;
    private String bookImg;
    private String type;
    private String volume;
    private String subject;
    private String version;
    /**
     * Kept as a String, not a number, so any counting or sorting needs parsing by the caller.
     */
    private String views;
    private String versionTypeId;
    /**
     * These three ints default to 0 when unset, and no range is checked on any of them.
     */
    private int catalogLevel;
    private int newCatalogLevel;
    private int learnType;

    public String getBookId() {
        return bookId;
    }

    public void setCatalogLevel(int catalogLevel) {
        this.catalogLevel = catalogLevel;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setLearnType(int learnType) {
        this.learnType = learnType;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookImg() {
        return bookImg;
    }

    public void setNewCatalogLevel(int newCatalogLevel) {
        this.newCatalogLevel = newCatalogLevel;
    }

    public void setBookImg(String bookImg) {
        this.bookImg = bookImg;
    }

    public String getVolume() {
        return volume;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getCatalogLevel() {
        return catalogLevel;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getLearnType() {
        return learnType;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public int getNewCatalogLevel() {
        return newCatalogLevel;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getViews() {
        return views;
    }

    public void setVersionTypeId(String versionTypeId) {
        this.versionTypeId = versionTypeId;
    }

    public String getVersionTypeId() {
        return versionTypeId;
    }

    @Override
    public String toString() {
        return "EnglishBookListInfo{" +
                "mStrBookId='" + bookId + '\'' +
                ", mStrBookName='" + bookName + '\'' +
                ", mStrBookImg='" + bookImg + '\'' +
                ", mStrBookSubject='" + subject + '\'' +
                ", mStrBookVersion='" + version + '\'' +
                ", mStrBookVolume='" + volume + '\'' +
                ", mStrBookType='" + type + '\'' +
                ", mStrBookViews='" + views + '\'' +
                ", mStrVersionTypeId='" + versionTypeId + '\'' +
                ", mIntCatalogLevel=" + catalogLevel +
                ", mNewCatalogLevel=" + newCatalogLevel +
                ", mIntLearnType=" + learnType +
                '}';
    }
}
