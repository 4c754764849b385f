/*
 * Parses a 1001 reply into a page count and a list of LessonInfo2, each carrying ChoiceInfo items
 * built from its learn_list. JSON values are stored through setters whose names differ from the
 * keys, so callers must read them back with the matching getters rather than by key name.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ChoiceInfo;
import com.js.teacher.platform.model.LessonInfo2;
import com.js.teacher.platform.util.FormatUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearnTypeResponse extends BaseResponse{
	private int totalPage;
	private ArrayList<LessonInfo2> learnTypes;
	public LearnTypeResponse(String response, Context context) throws JSONException {
		super(response, context);
		if(this.code == 1001){
			JSONObject jsonObj = parseJson(response);
			JSONObject dataObj = jsonObj.getJSONObject("result_data");
			// total_page is read as a string, and FormatUtil.parseIntSafe converts it.
			this.totalPage = FormatUtil.parseIntSafe(dataObj.getString("total_page"));
			JSONArray learnTypes = dataObj.getJSONArray("learn_type_list");
			this.learnTypes = new ArrayList<LessonInfo2>();
			for(int i = 0;i < learnTypes.length();i++){
				JSONObject typeObj = learnTypes.getJSONObject(i);
				LessonInfo2 lesson = new LessonInfo2();
				// Keys map to setters as follows: learn_type_title to lessonId, book_type to
				// title, learn_type_content to cover and learn_type_id to url. These four keys and
				// learn_list are required.
				lesson.setLessonId(typeObj.getString("learn_type_title"));
				lesson.setTitle(typeObj.getString("book_type"));
				lesson.setCover(typeObj.getString("learn_type_content"));
				// When any of the three optional keys is absent, its setter is not called, so
				// intro, author or remark is left unset.
				if(typeObj.has("learn_type_image"))
					lesson.setIntro(typeObj.getString("learn_type_image"));
				if(typeObj.has("file_url"))
					lesson.setAuthor(typeObj.getString("file_url"));
				if(typeObj.has("series_id"))
					lesson.setRemark(typeObj.getString("series_id"));
				lesson.setUrl(typeObj.getString("learn_type_id"));
				JSONArray choiceArr = typeObj.getJSONArray("learn_list");
				ArrayList<ChoiceInfo> choices = new ArrayList<ChoiceInfo>();
				for(int j = 0;j < choiceArr.length();j++){
					JSONObject choiceObj = choiceArr.getJSONObject(j);
					ChoiceInfo choice = new ChoiceInfo();
					choice.setContent(choiceObj.getString("learn_title"));
					// is_selected is stored as the choice's order and learn_type as its audio URL.
					choice.setOrder(FormatUtil.parseIntSafe(choiceObj.getString("is_selected")));
					choice.setAudioUrl(choiceObj.getString("learn_type"));
					choices.add(choice);
				}
				lesson.setItems(choices);
				this.learnTypes.add(lesson);
			}
		}
	}
	
	public int getTotalPage() {
		return totalPage;
	}
	
	public ArrayList<LessonInfo2> getLearnTypes(){
		return learnTypes;
	}
	
}
