/*
 * Parses the homework-box overview. With code 1001, result_data supplies topic_count and three
 * optional groups, star_list, spoken_list and prepare_list, and each group is turned by its own
 * parser into a list of TextBookVersionInfo. Each of those holds UnitInfo2 topics as volumes, and
 * some topics carry AnswerInfo questions. The three lists become the WorkStatusListInfo's
 * unpublished, published and draft lists respectively. No JSONException is caught here, so a
 * required key missing from any entry aborts construction.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.AnswerInfo;
import com.js.teacher.platform.model.TextBookVersionInfo;
import com.js.teacher.platform.model.UnitInfo2;
import com.js.teacher.platform.model.WorkStatusListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicOverviewResponse extends BaseResponse {

	/** 作业盒子个数统计列表 */
	private WorkStatusListInfo overview;

	/** 
	 * Creates a new instance of TopicOverviewResponse.
	 * 
	 * @param response 响应内容
	 * 
	 * @throws JSONException json格式异常
	 */	
	public TopicOverviewResponse(String response, Context context) throws JSONException {
		super(response, context);

		if (code == 1001) {
			// overview is only created on success, so getOverview returns null for any other code.
			overview = new WorkStatusListInfo();

			JSONObject json = parseJson(response);
			JSONObject dataJson = json.getJSONObject("result_data");
			// 作业总盒子个数
			int topicCount = parseInt(dataJson.getString("topic_count"));
			overview.setTotalCount(topicCount);
			// 星智作业列表
			ArrayList<TextBookVersionInfo> unpublishedList = parseStarList(dataJson);
			overview.setUnpublishedList(unpublishedList);
			// 同步课堂列表
			ArrayList<TextBookVersionInfo> publishedList = parseSpokenList(dataJson);
			overview.setPublishedList(publishedList);
			// 教师备课列表
			ArrayList<TextBookVersionInfo> draftList = parsePrepareList(dataJson);
			overview.setDraftList(draftList);
		}
	}
	
	/**
	 * 解析星智作业列表信息
	 * @param dataJson 返回Json结果
	 * @return 星智作业列表信息
	 * @throws JSONException
	 */
	private ArrayList<TextBookVersionInfo> parseStarList(JSONObject dataJson) throws JSONException {
		// Stays null when star_list is absent, but becomes an empty list when the key is present
		// and the array is empty; callers must handle both.
		ArrayList<TextBookVersionInfo> unpublishedList  = null;
		if (dataJson.has("star_list")) {
			JSONArray dataArray = dataJson.getJSONArray("star_list");
			
			unpublishedList = new ArrayList<TextBookVersionInfo>();
			for (int index = 0; index < dataArray.length(); index++) {
				TextBookVersionInfo temp = new TextBookVersionInfo();
				JSONObject subjectJson = dataArray.getJSONObject(index);

				// star_id映射gradeId用来保存starId
				String starId = subjectJson.getString("star_id");
				temp.setGradeId(starId);
				
				String starName = subjectJson.getString("star_name");
				// The group name goes into publisher; parseSpokenList and parsePrepareList use the
				// same slot for spoken_name and prepare_name.
				temp.setPublisher(starName);
				
				JSONArray topicListArray = subjectJson.getJSONArray("topic_list");
				ArrayList<UnitInfo2> unitList = new ArrayList<UnitInfo2>();
				
				for (int i = 0; i < topicListArray.length(); i++) {
					UnitInfo2 unit = new UnitInfo2();
					JSONObject fileJson = topicListArray.getJSONObject(i);
				
					String unitName = fileJson.getString("topic_title");
					unit.setUnitName(unitName);
				
					String unitId = fileJson.getString("topic_id");
					unit.setUnitId(unitId);
				
					// topic_content映射unitCover
					String shareId = fileJson.getString("topic_content");
					unit.setUnitCover(shareId);
				
					// Each topic must carry question_list. Every question becomes an AnswerInfo
					// with its id in name and its score string in content.
					JSONArray questionListArray = fileJson.getJSONArray("question_list");
					ArrayList<AnswerInfo> answerList = new ArrayList<AnswerInfo>();
				
					for (int pos = 0; pos < questionListArray.length(); pos++) {
						AnswerInfo answer = new AnswerInfo();
						JSONObject lessonJson = questionListArray.getJSONObject(pos);
						String floor = lessonJson.getString("question_id");
						answer.setName(floor);
						// question_score -> 星智作业的分数
						String score = lessonJson.getString("question_score");
						answer.setContent(score);
						answerList.add(answer);
					}
				
					unit.setLessonList(answerList);
					unitList.add(unit);
				}
				// Topics keep server order. For example, a star entry with two topics of three
				// questions each yields two UnitInfo2 with three AnswerInfo apiece.
				temp.setVolumes(unitList);
				unpublishedList.add(temp);
			}
		}
		return unpublishedList;
	}
	
	/**
	 * 解析同步课堂列表信息
	 * @param dataJson 返回Json结果
	 * @return 同步课堂列表信息
	 * @throws JSONException
	 */
	private ArrayList<TextBookVersionInfo> parseSpokenList(JSONObject dataJson) throws JSONException {
		ArrayList<TextBookVersionInfo> publishedList = null;
		// Follows the same null-versus-empty rule as the star list.
		if (dataJson.has("spoken_list")) {
			JSONArray dataArray = dataJson.getJSONArray("spoken_list");
			publishedList = new ArrayList<TextBookVersionInfo>();
			for (int index = 0; index < dataArray.length(); index++) {
				TextBookVersionInfo temp = new TextBookVersionInfo();
				JSONObject spokenJson = dataArray.getJSONObject(index);
				
				// spoken_type映射versionName用来保存spoken_type
				String spokenType = spokenJson.getString("spoken_type");
				temp.setVersionName(spokenType);
				
				String spokenName = spokenJson.getString("spoken_name");
				temp.setPublisher(spokenName);
				
				// spoken_id takes the gradeId slot, the same place star_id and prepare_id are
				// kept, so all three groups expose their id the same way.
				String spokenId = spokenJson.getString("spoken_id");
				temp.setGradeId(spokenId);
				
				JSONArray topicListArray = spokenJson.getJSONArray("topic_list");
				ArrayList<UnitInfo2> unitList = new ArrayList<UnitInfo2>();
				
				for (int i = 0; i < topicListArray.length(); i++) {
					UnitInfo2 unit = new UnitInfo2();
					JSONObject fileJson = topicListArray.getJSONObject(i);
				
					// Spoken topics have no title or questions, so unitName and the lesson list
					// are left at UnitInfo2's defaults.
					String unitId = fileJson.getString("topic_id");
					unit.setUnitId(unitId);
				
					// topic_content映射unitCover
					String shareId = fileJson.getString("topic_content");
					unit.setUnitCover(shareId);
				
					unitList.add(unit);	// 同步课堂没有questionList
				}
				temp.setVolumes(unitList);
				publishedList.add(temp);
			}
		}
		return publishedList;
	}
	
	/**
	 * 解析教师备课列表信息
	 * @param dataJson 返回Json结果
	 * @return 教师备课列表信息
	 * @throws JSONException
	 */
	private ArrayList<TextBookVersionInfo> parsePrepareList(JSONObject dataJson) throws JSONException {
		ArrayList<TextBookVersionInfo> draftList = null;
		if (dataJson.has("prepare_list")) {
			JSONArray dataArray = dataJson.getJSONArray("prepare_list");
			draftList = new ArrayList<TextBookVersionInfo>();
			for (int index = 0; index < dataArray.length(); index++) {
				TextBookVersionInfo temp = new TextBookVersionInfo();
				JSONObject draftJson = dataArray.getJSONObject(index);
				
				// file_type映射versionId用来保存fileType
				String fileType = draftJson.getString("file_type");
				temp.setVersionId(fileType);
				
				// file_path映射subjectId用来保存filePath
				String filePath = draftJson.getString("file_path");
				temp.setSubjectId(filePath);
				
				// prepare_id shares the gradeId slot. file_type and file_path above occupy
				// versionId and subjectId, which the other two groups leave unset.
				String prepareId = draftJson.getString("prepare_id");
				temp.setGradeId(prepareId);
				
				String prepareName = draftJson.getString("prepare_name");
				temp.setPublisher(prepareName);
				
				JSONArray topicListArray = draftJson.getJSONArray("topic_list");
				ArrayList<UnitInfo2> unitList = new ArrayList<UnitInfo2>();
				
				for (int i = 0; i < topicListArray.length(); i++) {
					UnitInfo2 unit = new UnitInfo2();
					JSONObject fileJson = topicListArray.getJSONObject(i);
				
					String unitName = fileJson.getString("topic_title");
					unit.setUnitName(unitName);
				
					String unitId = fileJson.getString("topic_id");
					unit.setUnitId(unitId);
				
					// topic_content映射unitCover
					String shareId = fileJson.getString("topic_content");
					unit.setUnitCover(shareId);
				
					// Unlike spoken topics, prepare topics require question_list, which is parsed
					// exactly as in parseStarList.
					JSONArray questionListArray = fileJson.getJSONArray("question_list");
					ArrayList<AnswerInfo> answerList = new ArrayList<AnswerInfo>();
				
					for (int pos = 0; pos < questionListArray.length(); pos++) {
						AnswerInfo answer = new AnswerInfo();
						JSONObject lessonJson = questionListArray.getJSONObject(pos);
						String floor = lessonJson.getString("question_id");
						answer.setName(floor);
						// question_score -> 教师备课的分数
						String score = lessonJson.getString("question_score");
						answer.setContent(score);
						answerList.add(answer);
					}
				
					unit.setLessonList(answerList);
					unitList.add(unit);
				}
				temp.setVolumes(unitList);
				draftList.add(temp);
			}
		}
		// Returns null when prepare_list is absent.
		return draftList;
	}

	/**
	 * Gets the 作业盒子个数统计列表
	 * @return 作业盒子个数统计列表
	 */
	public WorkStatusListInfo getOverview() {
		return overview;
	}

}
