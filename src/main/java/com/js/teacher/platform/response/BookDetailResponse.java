/*
 * Reads one book_detail object from result_data into a UserDetailInfo when code is 1001; any
 * missing key throws out of the constructor.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.UserDetailInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BookDetailResponse extends BaseResponse {

	// 书籍详情
	private UserDetailInfo bookDetail;

	public BookDetailResponse(String json, Context context) throws JSONException {
		super(json, context);

		if (code == 1001) {
			JSONObject result_data = parseJson(json).getJSONObject("result_data");
			bookDetail = new UserDetailInfo();
			JSONObject book_detail = result_data.getJSONObject("book_detail");
			// Each book field goes to a setter whose name does not match it, such as book_name to
			// name and book_content to avatar, so readers must follow this mapping.
			bookDetail.setId(book_detail.getString("book_time"));
			bookDetail.setName(book_detail.getString("book_name"));
			bookDetail.setGender(book_detail.getString("book_author"));
			bookDetail.setPhone(book_detail.getString("author_avatar"));
			bookDetail.setEmail(book_detail.getString("author_class"));
			bookDetail.setAddress(book_detail.getString("book_image"));
			bookDetail.setAvatar(book_detail.getString("book_content"));
		}
	}

	/**
	 * Null when code is not 1001.
	 */
	public UserDetailInfo getBookDetail() {
		return bookDetail;
	}
}
