package com.js.teacher.platform.base.activity.english.book.model;

import java.io.Serializable;

/**
 * 绘本页信息: 第几页 (从 1 起) 与总页数
 */
public class PageInfo implements Serializable {
    private int index;
    private int total;

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
}
