/*
 * Turns a blog list reply into StudyRecord objects, one per blog_list entry in order, but only
 * when code is 1001. No exception is caught here, so a missing required key aborts construction.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.StudyRecord;
import com.js.teacher.platform.util.FormatUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogListResponse extends BaseResponse {

	// 博客总数
	private int totalCount;
	// 博客列表
	private ArrayList<StudyRecord> blogs;

	public BlogListResponse(String json, Context context) throws JSONException {
		super(json, context);

		if (code == 1001) {
			JSONObject result_data = parseJson(json).getJSONObject("result_data");

			totalCount = FormatUtil.parseIntSafe(result_data.getString("total_count"));

			blogs = new ArrayList<StudyRecord>();
			JSONArray blog_list = result_data.getJSONArray("blog_list");
			for (int i = 0; i < blog_list.length(); i++) {
				JSONObject obj = blog_list.getJSONObject(i);
				StudyRecord sinfo = new StudyRecord();
				// Keys land in setters whose names do not match them: blog_time becomes id,
				// blog_title name, blog_author code, author_avatar startTime, author_class
				// endTime, blog_id status.
				sinfo.setId(obj.getString("blog_time"));
				sinfo.setName(obj.getString("blog_title"));
				sinfo.setCode(obj.getString("blog_author"));
				sinfo.setStartTime(obj.getString("author_avatar"));
				sinfo.setEndTime(obj.getString("author_class"));
				sinfo.setStatus(obj.getString("blog_id"));
				sinfo.setCount(FormatUtil.parseIntSafe(obj.getString("is_read")));
				// blog_url is optional; when it is absent, setRemark is not called for that
				// record.
				if (obj.has("blog_url")) {
					sinfo.setRemark(obj.getString("blog_url"));
				}

				blogs.add(sinfo);
			}
		}
	}

	/**
	 * Null when code is not 1001, since blogs is assigned only in that branch.
	 */
	public ArrayList<StudyRecord> getBlogs() {
		return blogs;
	}
}
