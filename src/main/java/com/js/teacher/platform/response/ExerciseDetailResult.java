/*
 * Turns a server reply for one exercise into a tree of model objects: a header (type title, topic
 * count, optional file fields, answer state) and a list of main topics, each holding sub topics,
 * each holding questions with three answer lists. The constructor reads the header only when the
 * code from BaseResponse equals 1001, then passes result_data to parseMainTopics. That method
 * calls parseSubTopics for each main topic, which calls parseQuestions for each sub topic. Any key
 * read with getString, getInt or getJSONArray outside a has check is required, so a missing or
 * mistyped one throws JSONException out of the constructor. For any other code every field keeps
 * its default: null strings and lists, zero ints.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ExerciseInfo4;
import com.js.teacher.platform.model.QuestionInfo2;
import com.js.teacher.platform.model.ScoreCategoryInfo;
import com.js.teacher.platform.model.ScoreItemInfo;
import com.js.teacher.platform.model.SectionInfo3;
import com.js.teacher.platform.model.WorkDetailInfo;
import com.js.teacher.platform.util.FormatUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 练习详情
 *
 */
public class ExerciseDetailResult extends BaseResponse {
			
	private String typeTitle;
	private String topicCount;
	/**
	 * filePath and fileSize stay null when their keys are absent from result_data.
	 */
	private String filePath;
	private String fileSize;
	/**
	 * Stays 0 when result_data has no file_type key, so an absent type and a type of 0 look the
	 * same to callers.
	 */
	private int fileType;
	private int answerState;
	private ArrayList<WorkDetailInfo> mainTopics;
	
	public ExerciseDetailResult(String response, Context context) throws JSONException {
		super(response, context);
		// Parsing happens only for code 1001; response is parsed again here through the base
		// class's parseJson.
		if (code == 1001) {
			JSONObject jsonObject = parseJson(response);
			JSONObject resultData = jsonObject.getJSONObject("result_data");	
			typeTitle = resultData.getString("type_title");
			topicCount = resultData.getString("topic_count");
			// The three file keys are optional and each is checked on its own, so any subset of
			// them may be present.
			if (resultData.has("file_path")) {
				filePath = resultData.getString("file_path");
			}
			if (resultData.has("file_type")) {
				fileType = resultData.getInt("file_type");
			}
			if (resultData.has("file_size")) {
				fileSize = resultData.getString("file_size");
			}
			
			// answer_state is required; org.json's getInt turns "2" into 2 but throws on
			// non-numeric text.
			answerState = resultData.getInt("answer_state");
			
			// main_topic_list is required even when empty; an empty array yields an empty,
			// non-null mainTopics.
			parseMainTopics(resultData);
		}
	}
	
	/**
	 * Fills mainTopics with one WorkDetailInfo per element of main_topic_list, in array order,
	 * using a fixed pairing of key to setter, e.g. main_topic_title into setWorkId. getString also
	 * accepts numbers and returns their text, so a main_topic_id of 12 arrives as "12".
	 */
	private void parseMainTopics(JSONObject jsonObject) throws JSONException {
		JSONArray array = jsonObject.getJSONArray("main_topic_list");
		mainTopics = new ArrayList<WorkDetailInfo>();
		for (int idx = 0; idx < array.length(); idx ++) {
			JSONObject object = array.getJSONObject(idx);
			WorkDetailInfo w = new WorkDetailInfo();
			
			w.setWorkId(object.getString("main_topic_title"));
			w.setWorkTitle(object.getString("main_topic_content"));
			w.setWorkType(object.getString("main_topic_id"));
			w.setWorkCover(object.getString("main_answer_score"));
			w.setWorkUrl(object.getString("main_total_score"));
			w.setWorkDescription(object.getString("main_correct_state"));
			// is_collection, main_topic_type and main_topic_answer_state are read as ints, so
			// non-numeric text throws here where the string reads would not.
			w.setStarCount(object.getInt("is_collection"));
			w.setViewCount(object.getInt("main_topic_type"));
			w.setCommentCount(object.getInt("main_topic_answer_state"));
			w.setCreateTime(object.getString("main_topic_analysis"));
			w.setTopicList(parseSubTopics(object));
			
			mainTopics.add(w);
		}
	}
	
	/**
	 * Builds the sub-topic list for one main topic from its topic_list array; the list is
	 * returned, not stored, and parseMainTopics attaches it with setTopicList.
	 */
	private ArrayList<QuestionInfo2> parseSubTopics(JSONObject jsonObject) throws JSONException {
		JSONArray array = jsonObject.getJSONArray("topic_list");
		ArrayList<QuestionInfo2> list = new ArrayList<QuestionInfo2>();
		for (int idx = 0; idx < array.length(); idx ++) {
			QuestionInfo2 q = new QuestionInfo2();
			JSONObject object = array.getJSONObject(idx);			
			
			q.setId(object.getString("topic_title"));
			q.setTitle(object.getString("topic_content"));
			q.setAnswer(object.getString("topic_id"));
			q.setTotalScore(object.getInt("topic_type"));
			q.setCorrectCount(object.getInt("topic_answer_state"));
			// answer_score and total_score are read as strings and converted by
			// FormatUtil.parseFloatSafe instead of getDouble, so that helper, not org.json,
			// decides how their text is handled.
			q.setDifficulty(FormatUtil.parseFloatSafe(object.getString("answer_score")));
			q.setAccuracy(FormatUtil.parseFloatSafe(object.getString("total_score")));
			q.setSortOrder(object.getInt("correct_state"));
			q.setSectionList(parseQuestions(object));
			
			list.add(q);
		}
		return list;
	}
	
	/**
	 * Builds one SectionInfo3 per question_list entry, each with three child lists. answer_list,
	 * success_answer_list and my_answer_list are all required in every question, and each entry of
	 * the latter two needs its own file_list.
	 */
	private ArrayList<SectionInfo3> parseQuestions(JSONObject jsonObject) throws JSONException {
		JSONArray array = jsonObject.getJSONArray("question_list");
		ArrayList<SectionInfo3> sList = new ArrayList<SectionInfo3>();
		for (int idx = 0; idx < array.length(); idx ++) {
			SectionInfo3 s = new SectionInfo3();
			JSONObject object = array.getJSONObject(idx);
			
			s.setSectionId(object.getString("question_id"));
			s.setSectionName(object.getString("question_title"));
			s.setSectionDesc(object.getString("question_content"));
			
			// answer_list entries become ExerciseInfo4 items built from answer_id, answer_title
			// and answer_content.
			JSONArray array1 = object.getJSONArray("answer_list");
			ArrayList<ExerciseInfo4> list1 = new ArrayList<ExerciseInfo4>();
			for (int idx1 = 0; idx1 < array1.length(); idx1 ++) {
				JSONObject object1 = array1.getJSONObject(idx1);
				ExerciseInfo4 e = new ExerciseInfo4();
				
				e.setExerciseId(object1.getString("answer_id"));
				e.setExerciseName(object1.getString("answer_title"));
				e.setExerciseUrl(object1.getString("answer_content"));
				
				list1.add(e);
			}		
			s.setExerciseList(list1);
			
			// success_answer_list and my_answer_list share one shape: an answer_id plus a
			// file_list whose items carry answer_file, an int answer_type and answer_content.
			JSONArray array2 = object.getJSONArray("success_answer_list");
			ArrayList<ScoreCategoryInfo> list2 = new ArrayList<ScoreCategoryInfo>();
			for (int idx2 = 0; idx2 < array2.length(); idx2 ++) {
				JSONObject object2 = array2.getJSONObject(idx2);
				ScoreCategoryInfo sc = new ScoreCategoryInfo();
				
				sc.setCategoryName(object2.getString("answer_id"));
				
				JSONArray array3 = object2.getJSONArray("file_list");
				ArrayList<ScoreItemInfo> list3 = new ArrayList<ScoreItemInfo>();
				for (int idx3 = 0; idx3 < array3.length(); idx3 ++) {
					JSONObject object3 = array3.getJSONObject(idx3);
					ScoreItemInfo si = new ScoreItemInfo();
					
					si.setId(object3.getString("answer_file"));
					si.setScore(object3.getInt("answer_type"));
					si.setTitle(object3.getString("answer_content"));
					
					list3.add(si);
				}
				sc.setScoreItems(list3);
				list2.add(sc);
			}
			// Entries from success_answer_list are stored through setSubjectiveList.
			s.setSubjectiveList(list2);
			
			JSONArray array4 = object.getJSONArray("my_answer_list");
			ArrayList<ScoreCategoryInfo> list4 = new ArrayList<ScoreCategoryInfo>();
			for (int idx4 = 0; idx4 < array4.length(); idx4 ++) {
				JSONObject object4 = array4.getJSONObject(idx4);
				ScoreCategoryInfo sc = new ScoreCategoryInfo();
				
				sc.setCategoryName(object4.getString("answer_id"));
				
				JSONArray array5 = object4.getJSONArray("file_list");
				ArrayList<ScoreItemInfo> list5 = new ArrayList<ScoreItemInfo>();
				for (int idx5 = 0; idx5 < array5.length(); idx5 ++) {
					JSONObject object5 = array5.getJSONObject(idx5);
					ScoreItemInfo si = new ScoreItemInfo();
					
					si.setId(object5.getString("answer_file"));
					si.setScore(object5.getInt("answer_type"));
					si.setTitle(object5.getString("answer_content"));
					
					list5.add(si);
				}
				sc.setScoreItems(list5);
				list4.add(sc);
			}
			// Entries from my_answer_list are stored through setObjectiveList.
			s.setObjectiveList(list4);
			
			sList.add(s);
		}
		return sList;
	}

	public String getTypeTitle() {
		return typeTitle;
	}
	
	public String getTopicCount() {
		return topicCount;
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	public String getFileSize() {
		return fileSize;
	}
	
	public int getFileType() {
		return fileType;
	}
	
	/**
	 * Returns the field itself, not a copy, so changes a caller makes to the list are seen by this
	 * object; it is null unless a 1001 reply was parsed.
	 */
	public ArrayList<WorkDetailInfo> getMainTopics() {
		return mainTopics;
	}
	
	public int getAnswerState() {
		return answerState;
	}
	
}
