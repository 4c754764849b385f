/*
 * Turns a server JSON reply into a page of book entries plus a total page count. The constructor
 * lets the base class handle the reply first. Only when the inherited code is 1001 does it read
 * result_data, take total_page and pass book_list to parseBooks. For any other code, books stays
 * null and totalPage stays 0, so callers of getBooks must allow for null.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.EnglishBookListInfo;
import com.js.teacher.platform.util.FormatUtil;

public class BookListResponse4 extends BaseResponse {
	/**
	 * Null until a 1001 reply is parsed, and an empty list when book_list is an empty array.
	 */
	private ArrayList<EnglishBookListInfo> books;
	private int totalPage;

	public BookListResponse4(String json, Context context)
			throws JSONException {
		super(json, context);
		if (code == 1001) {
			JSONObject jsonObject = parseJson(json);
			JSONObject resultDataObject = jsonObject
					.getJSONObject("result_data");
			totalPage = FormatUtil.parseIntSafe(resultDataObject
					.getString("total_page"));
			JSONArray bookArray = resultDataObject
					.getJSONArray("book_list");
			parseBooks(bookArray);
		}
	}
	
	private void parseBooks(JSONArray bookArray)
			throws JSONException {
		books = new ArrayList<EnglishBookListInfo>();
		for (int i = 0; i < bookArray.length(); i++) {
			EnglishBookListInfo book = new EnglishBookListInfo();
			JSONObject bookObj = bookArray.getJSONObject(i);
			book.setBookId(bookObj.getString("book_id"));
			book.setBookName(bookObj.getString("book_name"));
			book.setBookImg(bookObj.getString("book_img"));
			// book_subject, book_volume and learn_type are optional, and a missing one leaves its
			// setter uncalled. Any other missing key makes getString throw JSONException, which
			// aborts the whole constructor.
			if (bookObj.has("book_subject"))
				book.setSubject(bookObj.getString("book_subject"));
			book.setVersion(bookObj.getString("book_version"));
			if (bookObj.has("book_volume"))
				book.setVolume(bookObj.getString("book_volume"));
			book.setCatalogLevel(FormatUtil
					.parseIntSafe(bookObj.getString("catalog_level")));
			book.setNewCatalogLevel(FormatUtil
					.parseIntSafe(bookObj.getString("catalog_new_level")));

			if (bookObj.has("learn_type")) {
				book.setLearnType(FormatUtil.parseIntSafe(bookObj
						.getString("learn_type")));
			}

			books.add(book);
		}
	}

	public ArrayList<EnglishBookListInfo> getBooks() {
		return books;
	}

	public int getTotalPage() {
		return totalPage;
	}
}
