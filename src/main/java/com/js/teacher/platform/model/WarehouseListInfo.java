/*
 * Holds one warehouse's title, id, an ownership flag and its list of BookListInfo entries, each
 * with a getter and setter, and prints all four in toString.
 */
package com.js.teacher.platform.model;

import java.util.ArrayList;

/**
 * desc   : 仓库列表
 */
public class WarehouseListInfo {
    /**
     * 仓库标题
     */
    private String warehouseTitle;
    /**
     * 仓库Id
     */
    private String warehouseId;
    /**
     * 是否为我的仓库
     */
    private String isMyWarehouse;
    /**
     * 教材列表
     */
    private ArrayList<BookListInfo> bookListInfos;



    public String getWarehouseTitle() {
        return warehouseTitle;
    }

    /**
     * The list is stored by reference and stays null until set.
     */
    public void setBookListInfos(ArrayList<BookListInfo> bookListInfos) {
        this.bookListInfos = bookListInfos;
    }

    public void setWarehouseTitle(String warehouseTitle) {
        this.warehouseTitle = warehouseTitle;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    /**
     * The ownership flag is a String, not a boolean, so callers compare its text; this class does
     * not restrict its values.
     */
    public String getIsMyWarehouse() {
        return isMyWarehouse;
    }

    public void setIsMyWarehouse(String isMyWarehouse) {
        this.isMyWarehouse = isMyWarehouse;
    }

    public ArrayList<BookListInfo> getBookListInfos() {
        return bookListInfos;
    }

    @Override
    public String toString() {
        // The printed class label is WareHouseListInfo, with a capital H, and the labels use mStr
        // and m prefixes.
        return "WareHouseListInfo{" +
                "mStrWareHouseTitle='" + warehouseTitle + '\'' +
                ", mStrWareHouseId='" + warehouseId + '\'' +
                ", mStrIsMyWareHouse='" + isMyWarehouse + '\'' +
                ", mBookListInfos=" + bookListInfos +
                '}';
    }
}
