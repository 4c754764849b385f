/*
 * Builds a list of QuestionInfo books from book_list in the constructor; the list stays null when
 * code is not 1001.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import java.util.ArrayList;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.QuestionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析课本列表
 *
 */
public class BookListResponse extends BaseResponse {
	/**
	 * One QuestionInfo per book_list element, in array order.
	 */
	private ArrayList<QuestionInfo> books;

	public BookListResponse(String json, Context context) throws JSONException {
		super(json, context);
		if (this.code != 1001) {
			return;
		}
		JSONObject json2 = parseJson(json);
		JSONObject data = json2.getJSONObject("result_data");
		JSONArray array = data.getJSONArray("book_list");
		this.books = new ArrayList<QuestionInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject data2 = array.getJSONObject(i);
			QuestionInfo questionInfo = new QuestionInfo();
			String id = data2.getString("first_unit_id");
			String content = data2.getString("first_unit_name");
			String type = data2.getString("book_id");
			String answer = data2.getString("book_name");	// 课本名称
			// Keys land in these setters: first_unit_id into id, first_unit_name into type,
			// book_id into content and book_name into answer; the local variable names follow the
			// setters, not the keys.
			questionInfo.setId(id);
			questionInfo.setType(content);
			questionInfo.setContent(type);
			questionInfo.setAnswer(answer);
			this.books.add(questionInfo);
		}
	}

	public ArrayList<QuestionInfo> getBooks() {
		return books;
	}

}
