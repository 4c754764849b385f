/*
 * Builds one NewsInfo describing a teacher from result_data. Text fields and the message count go
 * into its generic setters, and the school, class and subject string arrays are copied into lists
 * attached to it. The NewsInfo is created before the code check, so getTeacher returns an empty
 * object, never null, when code is not 1001.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.NewsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取老师的基本信息response
 */
public class TeacherInfoResponse extends BaseResponse {

	/** 老师基本信息 */
	private NewsInfo teacher;

	private ArrayList<String> schoolNames;

	private ArrayList<String> classNames;

	private ArrayList<String> subjectNames;

	/** 
	 * Creates a new instance of TeacherInfoResponse.
	 * 
	 * @param response 响应内容
	 * 
	 * @throws JSONException json格式异常
	 */	
	public TeacherInfoResponse(String response, Context context) throws JSONException {
		super(response, context);

		teacher = new NewsInfo();

		if (code == 1001) {

			JSONObject json = parseJson(response);

			JSONObject dataJson = json.getJSONObject("result_data");
			// 老师头像
			String avatar = dataJson.getString("avatar");
			// NewsInfo slots are reused: title holds the avatar, content the name, author
			// identity_id, time the phone and status the score.
			teacher.setTitle(avatar);
			// 老师姓名
			String name = dataJson.getString("name");
			teacher.setContent(name);

			String identityId = dataJson.getString("identity_id");
			teacher.setAuthor(identityId);

			String phone = dataJson.getString("phone");
			teacher.setTime(phone);

			String score = dataJson.getString("score");;
			teacher.setStatus(score);

			// ranking is optional; without it the type slot is left at NewsInfo's default.
			if(dataJson.has("ranking")){
				String ranking = dataJson.getString("ranking");
				teacher.setType(ranking);
			}

			// getInt throws JSONException if new_msg_count is missing or cannot be read as a
			// number, which aborts the constructor since nothing here catches it.
			int newMsgCount = dataJson.getInt("new_msg_count");
			teacher.setCount(newMsgCount);

			JSONArray schoolListArray = dataJson.getJSONArray("school_list");

			// 老师所在的学校
			schoolNames = new ArrayList<String>();

			// Each element is read with getString and the lists keep server order; these lists are
			// also held in fields that have no getter.
			for(int index=0; index < schoolListArray.length(); index++){
				String schoolName = schoolListArray.getString(index);
				schoolNames.add(schoolName);
			}
			teacher.setImageList(schoolNames);
			
			// 老师所带的班级
			classNames = new ArrayList<String>();
			JSONArray classListarray = dataJson.getJSONArray("class_list");

			for(int index=0; index < classListarray.length(); index++){
				String className = classListarray.getString(index);
				classNames.add(className);
			}
			teacher.setTagList(classNames);
			
			// 老师所带的学科
			subjectNames = new ArrayList<String>();
			JSONArray subjectListarray = dataJson.getJSONArray("subject_list");

			for(int index=0; index < subjectListarray.length(); index++){
				String subjectName = subjectListarray.getString(index);
				subjectNames.add(subjectName);
			}
			teacher.setFileList(subjectNames);

		}
	}

	/**
	 * 获取老师基本信息
	 * @return 老师基本信息
	 */
	public NewsInfo getTeacher() {
		return teacher;
	}

}
