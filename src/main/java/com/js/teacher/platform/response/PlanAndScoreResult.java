/*
 * Reads five option lists from result_data when code equals 1001: plan times, second stars, third
 * stars, smiling scores and cry scores. All five arrays are fetched before any list is built, so
 * if one is missing, JSONException leaves the constructor before any field is set. Each element
 * holds its own value key plus an is_default string, and each loop copies those two strings into a
 * small pair model, keeping array order.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.CredentialInfo;
import com.js.teacher.platform.model.IdNameInfo;
import com.js.teacher.platform.model.KeyValueInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanAndScoreResult extends BaseResponse {
	
	private List<IdNameInfo> planTimes;
	private List<KeyValueInfo> secondStars;
	private List<KeyValueInfo> thirdStars;
	private List<CredentialInfo> smilingScores;
	private List<IdNameInfo> cryScores;
	
	public PlanAndScoreResult(String response, Context context) throws JSONException {
		super(response, context);
		if (code == 1001) {
			JSONObject jsonObject = parseJson(response);
			JSONObject resultData = jsonObject.getJSONObject("result_data");
			
			// Fetching every array up front means one absent key fails the whole constructor; an
			// empty array is accepted and gives an empty list.
			JSONArray array1 = resultData.getJSONArray("plan_time_list");
			JSONArray array2 = resultData.getJSONArray("second_star_list");
			JSONArray array3 = resultData.getJSONArray("third_star_list");
			JSONArray array4 = resultData.getJSONArray("smiling_score_list");
			JSONArray array5 = resultData.getJSONArray("cry_score_list");
			
			planTimes = new ArrayList<IdNameInfo>();
			for (int idx = 0; idx < array1.length(); idx ++) {
				JSONObject object = array1.getJSONObject(idx);
				IdNameInfo l = new IdNameInfo();
				
				// For each list, the value key goes into the first setter and is_default into the
				// second, e.g. {"plan_time":"30","is_default":"1"} gives id "30" and name "1".
				l.setId(object.getString("plan_time"));
				l.setName(object.getString("is_default"));
				
				planTimes.add(l);
			}
			
			secondStars = new ArrayList<KeyValueInfo>();
			for (int idx = 0; idx < array2.length(); idx ++) {
				JSONObject object = array2.getJSONObject(idx);
				KeyValueInfo o = new KeyValueInfo();
				
				o.setKey(object.getString("second_star"));
				o.setValue(object.getString("is_default"));
				
				secondStars.add(o);
			}
			
			thirdStars = new ArrayList<KeyValueInfo>();
			for (int idx = 0; idx < array3.length(); idx ++) {
				JSONObject object = array3.getJSONObject(idx);
				KeyValueInfo k = new KeyValueInfo();
				
				k.setKey(object.getString("third_star"));
				k.setValue(object.getString("is_default"));
				
				thirdStars.add(k);
			}
			
			smilingScores = new ArrayList<CredentialInfo>();
			for (int idx = 0; idx < array4.length(); idx ++) {
				JSONObject object = array4.getJSONObject(idx);
				CredentialInfo c = new CredentialInfo();
				
				// Smiling scores use CredentialInfo: smiling_score goes through setAccount and
				// is_default through setPassword.
				c.setAccount(object.getString("smiling_score"));
				c.setPassword(object.getString("is_default"));
				
				smilingScores.add(c);
			}
			
			cryScores = new ArrayList<IdNameInfo>();
			for (int idx = 0; idx < array5.length(); idx ++) {
				JSONObject object = array5.getJSONObject(idx);
				IdNameInfo i = new IdNameInfo();
				
				i.setId(object.getString("cry_score"));
				i.setName(object.getString("is_default"));
				
				cryScores.add(i);
			}
		}
	}

	/**
	 * These getters return null lists when the code was not 1001.
	 */
	public List<IdNameInfo> getPlanTimes() {
		return planTimes;
	}

	public List<KeyValueInfo> getSecondStars() {
		return secondStars;
	}

	public List<KeyValueInfo> getThirdStars() {
		return thirdStars;
	}

	public List<CredentialInfo> getSmilingScores() {
		return smilingScores;
	}

	public List<IdNameInfo> getCryScores() {
		return cryScores;
	}	
}
