/*
 * Parses a source-selection result: the selected class ids, a sources level, an exercise id, and
 * book types each carrying its unit list. Parsing happens only in the constructor, in that order,
 * and a missing key throws JSONException before later fields are filled; all four fields stay null
 * if code is not 1001.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import java.util.ArrayList;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ChapterInfo2;
import com.js.teacher.platform.model.IdNameInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析来源选择响应
 *
 */
public class ExerciseSourcesResponse extends BaseResponse {
	/**
	 * Raw class id strings from class_id_list, in server order.
	 */
	private ArrayList<String> classIds;
	/**
	 * Kept as the raw sources_level string; no numeric conversion is done.
	 */
	private String sourcesLevel;
	private String exerciseId;
	private ArrayList<ChapterInfo2> bookTypes;
	
	public ExerciseSourcesResponse(String json, Context context) throws JSONException {
		super(json, context);
		if (this.code != 1001) {
			return;
		}
		JSONObject json2 = parseJson(json);
		JSONObject data = json2.getJSONObject("result_data");
		JSONArray array = data.getJSONArray("class_id_list");
		this.classIds = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			String classId = array.getString(i);
			this.classIds.add(classId);
		}
		
		this.sourcesLevel = data.getString("sources_level");
		this.exerciseId = data.getString("exercise_id");
		JSONArray array2 = data.getJSONArray("book_type_list");
		this.bookTypes = new ArrayList<ChapterInfo2>();
		for (int i = 0; i < array2.length(); i++) {
			ChapterInfo2 chapterInfo = new ChapterInfo2();
			JSONObject data2 = array2.getJSONObject(i);
			String bookType = data2.getString("book_type");
			String bookName = data2.getString("book_name");
			String bookId = data2.getString("book_id");
			// book_type is stored as the ChapterInfo2 id, book_name as name and book_id as desc.
			chapterInfo.setId(bookType);
			chapterInfo.setName(bookName);
			chapterInfo.setDesc(bookId);
			
			JSONArray array3 = data2.getJSONArray("unit_list");
			ArrayList<IdNameInfo> sections = new ArrayList<IdNameInfo>();
			for (int i1 = 0; i1 < array3.length(); i1++) {
				JSONObject data3 = array3.getJSONObject(i1);
				IdNameInfo sectionInfo = new IdNameInfo();
				String unitName = data3.getString("unit_name");
				String unitId = data3.getString("unit_id");
				// Each unit becomes an IdNameInfo with unit_id as id and unit_name as name; a book
				// with an empty unit_list gets an empty sections list.
				sectionInfo.setId(unitId);
				sectionInfo.setName(unitName);
				sections.add(sectionInfo);
			}
			chapterInfo.setSections(sections);
			this.bookTypes.add(chapterInfo);
		}
	}

	public ArrayList<String> getClassIds() {
		return classIds;
	}

	public String getSourcesLevel() {
		return sourcesLevel;
	}

	public String getExerciseId() {
		return exerciseId;
	}

	public ArrayList<ChapterInfo2> getBookTypes() {
		return bookTypes;
	}

}
