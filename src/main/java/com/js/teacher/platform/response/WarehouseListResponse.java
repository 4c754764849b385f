/*
 * Reads the homework warehouse list. With code 1001, result_data.warehouse_list is handed to
 * loadWarehouses, which builds a WarehouseListInfo for each entry with a nested BookListInfo list
 * taken from book_list. JSONExceptions are printed and swallowed in the constructor. A malformed
 * reply therefore leaves warehouses null, or holding only the warehouses parsed before the
 * failure.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.BookListInfo;
import com.js.teacher.platform.model.WarehouseListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: WarehouseListResponse
 * @Description: 作业仓库列表的response
 */
public class WarehouseListResponse extends BaseResponse {

    /**
     * 作业仓库信息
     */
    private ArrayList<WarehouseListInfo> warehouses;

    public WarehouseListResponse(String response, Context context) throws JSONException {
        super(response, context);

        if (code == 1001) {
            try {

                JSONObject json = parseJson(response);

                JSONObject dataJson = json.getJSONObject("result_data");

                JSONArray warehouseListArray = dataJson.getJSONArray("warehouse_list");

                loadWarehouses(warehouseListArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载作业仓库信息
     *
     * @param warehouseListArray
     * @throws JSONException
     */
    private void loadWarehouses(JSONArray warehouseListArray) throws JSONException {
        // Because the list is created before the loop, entries added before an exception remain
        // after the constructor catches it; an empty warehouse_list gives an empty list.
        warehouses = new ArrayList<>();

        for (int index = 0; index < warehouseListArray.length(); index++) {

            WarehouseListInfo warehouseInfo = new WarehouseListInfo();

            JSONObject warehouseJson = warehouseListArray.getJSONObject(index);

            String warehouseTitle = warehouseJson.getString("warehouse_title");
            warehouseInfo.setWarehouseTitle(warehouseTitle);

            String warehouseId = warehouseJson.getString("warehouse_id");
            warehouseInfo.setWarehouseId(warehouseId);

            // is_mywarehouse is stored as the raw string, with no conversion here.
            String isMyWarehouse = warehouseJson.getString("is_mywarehouse");
            warehouseInfo.setIsMyWarehouse(isMyWarehouse);

            ArrayList<BookListInfo> bookListInfos = new ArrayList<>();

            // book_list is required for every warehouse; a missing one throws and stops the whole
            // load.
            JSONArray bookListArray = warehouseJson.getJSONArray("book_list");

            for (int bookIndex = 0; bookIndex < bookListArray.length(); bookIndex++) {
                BookListInfo bookInfo = new BookListInfo();

                JSONObject bookJson = bookListArray.getJSONObject(bookIndex);

                String bookTitle = bookJson.getString("book_title");
                bookInfo.setBookTitle(bookTitle);

                // resrange_id is the only optional book key; without it the book's resrangeId
                // stays at its default.
                if (bookJson.has("resrange_id")) {
                    String resrangeId = bookJson.getString("resrange_id");
                    bookInfo.setResrangeId(resrangeId);
                }

                String bookId = bookJson.getString("book_id");
                bookInfo.setBookId(bookId);
                String resourceType = bookJson.getString("resource_type");
                bookInfo.setResourceType(resourceType);
                String hasResource = bookJson.getString("has_resource");
                bookInfo.setHasResource(hasResource);

                bookListInfos.add(bookInfo);
            }

            // The book list is attached after it is filled, and books keep server order.
            warehouseInfo.setBookListInfos(bookListInfos);

            warehouses.add(warehouseInfo);
        }
    }

    /**
     * Gets the 作业仓库信息.
     *
     * @return the 作业仓库信息
     */
    public ArrayList<WarehouseListInfo> getWarehouses() {
        return warehouses;
    }

}
