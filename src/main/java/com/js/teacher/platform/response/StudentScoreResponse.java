/*
 * Parses a 1001 reply into a page count, average and total score strings, an optional student
 * avatar and a list of EnglishClassScoreInfo from class_score_list.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.EnglishClassScoreInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentScoreResponse extends BaseResponse{
	private int totalPage;
	private String averageScore;
	private String totalScore;
	private String studentAvatar;
	private ArrayList<EnglishClassScoreInfo> classScores;
	
	public StudentScoreResponse(String response, Context context)
			throws JSONException {
		super(response, context);
		// On any code other than 1001, totalPage is 0 and the other getters return null.
		if(this.code == 1001){
			JSONObject jsonObj = parseJson(response);
			JSONObject obj = jsonObj.getJSONObject("result_data");
			parseData(obj);
		}
	}
	
	private void parseData(JSONObject obj) throws JSONException{
		// total_page goes through getInt, which throws JSONException if the value cannot be read
		// as an int, whereas LearnTypeResponse parses its total_page string with
		// FormatUtil.parseIntSafe.
		this.totalPage = obj.getInt("total_page");
		this.averageScore = obj.getString("average_score");
		this.totalScore = obj.getString("total_score");
		// Without student_avatar, studentAvatar stays null.
		if(obj.has("student_avatar"))
			this.studentAvatar = obj.getString("student_avatar");
		this.classScores = new ArrayList<EnglishClassScoreInfo>();
		JSONArray scoreArr = obj.getJSONArray("class_score_list");
		// Each entry needs all five keys, including creat_time, which goes into createTime; a
		// missing key throws out of the constructor.
		for(int i = 0;i < scoreArr.length();i++){
			JSONObject scoreObj = scoreArr.getJSONObject(i);
			EnglishClassScoreInfo info = new EnglishClassScoreInfo();
			info.setClassScoreId(scoreObj.getString("class_score_id"));
			info.setCommentContent(scoreObj.getString("comment_content"));
			info.setCreateTime(scoreObj.getString("creat_time"));
			info.setStudentScore(scoreObj.getString("student_score"));
			info.setTeacherName(scoreObj.getString("teacher_name"));
			this.classScores.add(info);
		}
	}

	public int getTotalPage() {
		return totalPage;
	}

	public String getAverageScore() {
		return averageScore;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public String getStudentAvatar() {
		return studentAvatar;
	}

	public ArrayList<EnglishClassScoreInfo> getClassScores() {
		return classScores;
	}
	
	
}
