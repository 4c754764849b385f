/*
 * Serializable report holder whose four fields are read back through renamed getters: getStarCount
 * returns pageNum, getStarLevel returns pageSize, getTime returns keyword, and getStarList mirrors
 * getResultList.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 星级作业报告: pageNum 作业星级, pageSize 提交星级, keyword 用时
 */
public class PagedInfo implements Serializable {
    private String keyword;
    private int pageNum;
    private int pageSize;
    private ArrayList<RecordInfo2> resultList;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public ArrayList<RecordInfo2> getResultList() {
        return resultList;
    }

    public void setResultList(ArrayList<RecordInfo2> resultList) {
        this.resultList = resultList;
    }

    /**
     * Both int fields default to 0 until their setters run.
     */
    public int getStarCount() {
        return pageNum;
    }

    public int getStarLevel() {
        return pageSize;
    }

    public String getTime() {
        return keyword;
    }

    /**
     * Same list instance as getResultList, so either getter sees changes made through the other.
     */
    public ArrayList<RecordInfo2> getStarList() {
        return resultList;
    }
}
