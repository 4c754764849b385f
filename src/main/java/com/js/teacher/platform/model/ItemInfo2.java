/*
 * Holds one item's id, name, url, cover, author, description, time and count, with a getter and
 * setter for each; all but the count are strings.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * desc   :  试卷批阅分组 项目
 */

public class ItemInfo2 implements Serializable {

    private String itemId;
    private String itemName;
    private String itemUrl;
    private String itemCover;
    private String itemAuthor;
    private String itemDesc;
    /**
     * Time is kept as a string in whatever form it was set; no parsing or format check happens
     * here.
     */
    private String itemTime;
    /**
     * The count is a primitive int, so it reads 0 until setItemCount is called and can never be
     * null.
     */
    private int itemCount;

    public String getItemId() {
        return itemId;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public String getItemCover() {
        return itemCover;
    }

    public void setItemCover(String itemCover) {
        this.itemCover = itemCover;
    }

    public String getItemAuthor() {
        return itemAuthor;
    }

    /**
     * The parameter name differs from the field, so no this-qualifier is needed for the
     * assignment.
     */
    public void setItemAuthor(String author) {
        itemAuthor = author;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getItemTime() {
        return itemTime;
    }

    public void setItemTime(String itemTime) {
        this.itemTime = itemTime;
    }

    public int getItemCount() {
        return itemCount;
    }

}
