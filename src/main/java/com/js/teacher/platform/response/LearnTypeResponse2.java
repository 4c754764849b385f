/*
 * Parses learn-type options and an optional block of default selections from result_data. The
 * constructor reads default_data first and then learn_type_list, so a JSONException in the
 * defaults stops the list from being parsed. defaultData stays null when default_data is absent or
 * empty, and both fields stay null when code is not 1001.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import java.util.ArrayList;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.LessonResources;
import com.js.teacher.platform.model.RangeInfo;
import com.js.teacher.platform.model.ScaleInfo;
import com.js.teacher.platform.util.FormatUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析学习类型列表及默认数据
 *
 */
public class LearnTypeResponse2 extends BaseResponse {
	/**
	 * Null unless default_data exists and has at least one key.
	 */
	private LessonResources defaultData;
	private ArrayList<ScaleInfo> learnTypes;
	
	
	public LearnTypeResponse2(String json, Context context) throws JSONException {
		super(json, context);
		if (this.code != 1001) {
			return;
		}
		// result_data
		JSONObject json2 = parseJson(json);
		JSONObject data = json2.getJSONObject("result_data");
		parseDefaultData(data);
		parseLearnTypes(data);
	}

	
	/**
	 * Builds one ScaleInfo per learn_type_list element, with its learn_list entries as RangeInfo
	 * items.
	 */
	private void parseLearnTypes(JSONObject data) throws JSONException {
		JSONArray array = data.getJSONArray("learn_type_list");
		this.learnTypes = new ArrayList<ScaleInfo>();
		for (int i = 0; i < array.length(); i++) {
			ScaleInfo info = new ScaleInfo();
			JSONObject data2 = array.getJSONObject(i);
			String name = data2.getString("learn_type_title");	// 标题
			String content = data2.getString("learn_type_content");
			String id = data2.getString("learn_type_id");
			String module = data2.getString("learn_type_module");	// 模块
			// Mapping: learn_type_title goes to id, learn_type_content to name, learn_type_id to
			// description, and learn_type_module is parsed to an int level.
			info.setId(name);
			info.setName(content);
			info.setDescription(id);
			info.setLevel(FormatUtil.parseIntSafe(module));
			JSONArray array2 = data2.getJSONArray("learn_list");
			ArrayList<RangeInfo> rangeInfos = new ArrayList<RangeInfo>();
			for (int i1 = 0; i1 < array2.length(); i1++) {
				JSONObject data3 = array2.getJSONObject(i1);
				RangeInfo rangeInfo = new RangeInfo();
				String title = data3.getString("learn_title");	// 标题
				String result = data3.getString("is_selected");	// 是否选中
				String type = data3.getString("learn_type");	// 分类
				
				// learn_title is the label; is_selected and learn_type are parsed to ints and
				// stored as minValue and maxValue, so the is_selected value is read back through
				// getMinValue.
				rangeInfo.setLabel(title);
				rangeInfo.setMinValue(FormatUtil.parseIntSafe(result));
				rangeInfo.setMaxValue(FormatUtil.parseIntSafe(type));
				rangeInfos.add(rangeInfo);
			}
			info.setRanges(rangeInfos);
			this.learnTypes.add(info);
		}
	}


	private void parseDefaultData(JSONObject data) throws JSONException {
		// The length check treats an empty object the same as a missing key, so defaultData is
		// created only when there is something to read; once inside, every key below is required.
		if (data.has("default_data") && data.getJSONObject("default_data").length() > 0) {	// 默认数据
			JSONObject dataObj = data.getJSONObject("default_data");	// default_data
			this.defaultData = new LessonResources();
			// class_id_list
			JSONArray array = dataObj.getJSONArray("class_id_list");
			ArrayList<String> strings = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				String classId = array.getString(i);
				strings.add(classId);
			}
			// class_id_list is stored as the words list of LessonResources.
			this.defaultData.setWords(strings);
			// exercise_id
			String exerciseId = dataObj.getString("exercise_id");
			// Mapping: exercise_id to audioUrl, book_name to videoUrl, book_id to imageUrl,
			// unit_name to docUrl and unit_id to pdfUrl, whatever the local variable names say.
			defaultData.setAudioUrl(exerciseId);
			String bookname = dataObj.getString("book_name");
			defaultData.setVideoUrl(bookname);
			String book_id = dataObj.getString("book_id");
			defaultData.setImageUrl(book_id);
			String unit_id = dataObj.getString("unit_name");
			defaultData.setDocUrl(unit_id);
			String unit_name = dataObj.getString("unit_id");
			defaultData.setPdfUrl(unit_name);
		}
	}


	public LessonResources getDefaultData() {
		return defaultData;
	}


	public ArrayList<ScaleInfo> getLearnTypes() {
		return learnTypes;
	}
	
}
