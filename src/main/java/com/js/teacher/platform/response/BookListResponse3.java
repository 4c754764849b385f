/*
 * Builds an ItemInfo2 for each book_list entry, in order, when code is 1001; an uncaught
 * JSONException from a missing required key ends construction.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ItemInfo2;
import com.js.teacher.platform.util.FormatUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListResponse3 extends BaseResponse {

	// 书籍总数
	private int totalCount;
	// 书籍列表
	private ArrayList<ItemInfo2> books;

	public BookListResponse3(String json, Context context) throws JSONException {
		super(json, context);

		if (code == 1001) {
			JSONObject result_data = parseJson(json).getJSONObject("result_data");

			totalCount = FormatUtil.parseIntSafe(result_data.getString("total_count"));

			books = new ArrayList<ItemInfo2>();
			JSONArray book_list = result_data.getJSONArray("book_list");
			for (int i = 0; i < book_list.length(); i++) {
				JSONObject obj = book_list.getJSONObject(i);
				ItemInfo2 bInfo = new ItemInfo2();
				// Keys map by position rather than meaning: book_time to itemId, book_author to
				// itemCover, author_avatar to itemAuthor, author_class to itemDesc, book_id to
				// itemTime.
				bInfo.setItemId(obj.getString("book_time"));

				bInfo.setItemName(obj.getString("book_name"));

				// book_image is optional; without it setItemUrl is skipped for that book.
				if (obj.has("book_image")) {
					bInfo.setItemUrl(obj.getString("book_image"));
				}

				bInfo.setItemCover(obj.getString("book_author"));

				bInfo.setItemAuthor(obj.getString("author_avatar"));

				bInfo.setItemDesc(obj.getString("author_class"));

				bInfo.setItemTime(obj.getString("book_id"));

				// is_read arrives as a string and is converted with FormatUtil.parseIntSafe.
				bInfo.setItemCount(FormatUtil.parseIntSafe(obj.getString("is_read")));

				books.add(bInfo);
			}
		}
	}

	/**
	 * Null unless code was 1001.
	 */
	public ArrayList<ItemInfo2> getBooks() {
		return books;
	}
}
