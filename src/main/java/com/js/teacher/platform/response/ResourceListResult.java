/*
 * Parses a page of resources when code equals 1001: total_count as a string and one DetailInfo per
 * resource_list entry. Each entry may hold a nested topic list whose topics carry question id and
 * score pairs. JSON errors are caught and printed, not thrown, so the object is still built and
 * keeps whatever was filled before the failure. resources may then be null or hold only the
 * entries before the bad one.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.AnswerInfo;
import com.js.teacher.platform.model.DetailInfo;
import com.js.teacher.platform.model.UnitInfo2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceListResult extends BaseResponse {
	
	private String totalCount;
	private ArrayList<DetailInfo> resources;
	
	public ResourceListResult(String response, Context context) throws JSONException {
		super(response, context);
		if (code == 1001) {
			try {
				JSONObject jsonObject = parseJson(response);
				JSONObject resultData = jsonObject.getJSONObject("result_data");
				totalCount = resultData.getString("total_count");
									
				JSONArray array = resultData.getJSONArray("resource_list");
				resources = new ArrayList<DetailInfo>();
				for (int idx = 0; idx < array.length(); idx ++) {
					JSONObject object = array.getJSONObject(idx);
					DetailInfo d = new DetailInfo();
					
					// Eight resource keys are copied as strings into DetailInfo in a fixed
					// pairing, e.g. resource_title into setId and file_type into setUrl; any
					// absent key ends parsing of the rest of the list.
					d.setId(object.getString("resource_title"));
					d.setTitle(object.getString("resource_id"));	
					d.setContent(object.getString("resource_size"));
					d.setTime(object.getString("use_count"));
					d.setAuthor(object.getString("topic_count"));
					d.setCover(object.getString("file_path"));
					d.setUrl(object.getString("file_type"));
					d.setRemark(object.getString("is_collection"));
					
					// Every resource gets a non-null attachment list, empty when topic_list is
					// absent; when topic_list is present, each topic must have a question_list.
					ArrayList<UnitInfo2> list = new ArrayList<UnitInfo2>();
					if (object.has("topic_list")) {
						JSONArray array2 = object.getJSONArray("topic_list");
						for (int idx2 = 0; idx2 < array2.length(); idx2 ++) {						
							JSONObject object2 = array2.getJSONObject(idx2);
							UnitInfo2 info = new UnitInfo2();
							
							info.setUnitId(object2.getString("topic_id"));
							info.setUnitName(object2.getString("topic_title"));
							info.setUnitCover(object2.getString("topic_content"));
							JSONArray array3 = object2.getJSONArray("question_list");
							ArrayList<AnswerInfo> list2 = new ArrayList<AnswerInfo>();
							for (int idx3 = 0; idx3 < array3.length(); idx3 ++) {
								JSONObject object3 = array3.getJSONObject(idx3);
								AnswerInfo r = new AnswerInfo();
								
								r.setName(object3.getString("question_id"));
								r.setContent(object3.getString("question_score"));
								list2.add(r);
							}
							info.setLessonList(list2);
							
							list.add(info);
						}
					}
					d.setAttachmentList(list);
					
					resources.add(d);
				}
			}
			catch (JSONException e) {
				// The exception is printed and dropped; totalCount and resources keep whatever was
				// assigned before it.
				e.printStackTrace();
			}
		}
	}
	
	public String getTotalCount() {
		
		return totalCount;
	}
	
	public ArrayList<DetailInfo> getResources() {
		
		return resources;
	}
}
