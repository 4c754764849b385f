/*
 * Turns a paged book-list reply into EnglishBookListInfo objects plus a total page count. The
 * constructor checks the inherited code and, only when it is 1001, opens result_data, reads
 * total_page, then hands book_list to loadBooks. For any other code, getBooks returns null and
 * getTotalPage returns 0. A missing required key throws JSONException out of the constructor, so
 * callers get either a fully parsed list or no object.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.EnglishBookListInfo;
import com.js.teacher.platform.util.FormatUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课本列表
 */
public class BookListResponse2 extends BaseResponse {

    /**
     * 总页数
     */
    private int totalPage;
    /**
     * 列表
     */
    private ArrayList<EnglishBookListInfo> books;

    public BookListResponse2(String jsonString, Context paramContext) throws JSONException {
        super(jsonString, paramContext);
        if (code == 1001){
            JSONObject dataObject = parseJson(jsonString).getJSONObject("result_data");
            totalPage = dataObject.getInt("total_page");
            JSONArray array = dataObject.getJSONArray("book_list");
            loadBooks(array);

        }
    }

    /**
     * Builds a fresh list in array order. book_id, book_name, book_img, book_version and
     * catalog_new_level must be present or getString/getInt throws. The other keys are copied only
     * when present; otherwise that setter is simply not called.
     */
    private void loadBooks(JSONArray array) throws JSONException {
        books = new ArrayList<EnglishBookListInfo>();
        for(int i = 0; i < array.length(); i++){
            EnglishBookListInfo book = new EnglishBookListInfo();
            JSONObject bookJsonObject = array.getJSONObject(i);
            book.setBookId(bookJsonObject.getString("book_id"));
            book.setBookName(bookJsonObject.getString("book_name"));
            book.setBookImg(bookJsonObject.getString("book_img"));
            if(bookJsonObject.has("book_subject")){
                book.setSubject(bookJsonObject.getString("book_subject"));
            }
            book.setVersion(bookJsonObject.getString("book_version"));
            if(bookJsonObject.has("book_volume")){
                book.setVolume(bookJsonObject.getString("book_volume"));
            }
            if(bookJsonObject.has("book_type")){
                book.setType(bookJsonObject.getString("book_type"));
            }
            if(bookJsonObject.has("book_views")){
                book.setViews(bookJsonObject.getString("book_views"));
            }
            if(bookJsonObject.has("version_type_id")){
                book.setVersionTypeId(bookJsonObject.getString("version_type_id"));
            }
            // getInt also accepts a numeric string such as "2" but throws on non-numeric text.
            book.setNewCatalogLevel(bookJsonObject.getInt("catalog_new_level"));
            if(bookJsonObject.has("learn_type")){
                String learnType = bookJsonObject.getString("learn_type");
                // learn_type arrives as text and is skipped when FormatUtil.isBlankText accepts
                // it. Any other non-numeric value makes Integer.parseInt throw
                // NumberFormatException, which the constructor does not catch.
                if(!FormatUtil.isBlankText(learnType)){
                    book.setLearnType(Integer.parseInt(learnType));
                }
            }
            books.add(book);
        }
    }

    public ArrayList<EnglishBookListInfo> getBooks() {
        return books;
    }

    public int getTotalPage(){
        return totalPage;
    }

}
