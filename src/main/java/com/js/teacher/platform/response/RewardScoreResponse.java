/*
 * Reads reward_score from result_data in the constructor; getRewardScore returns it, or null when
 * code is not 1001.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分奖励
 *
 */
public class RewardScoreResponse extends BaseResponse {
	private String rewardScore;	// 积分

	public RewardScoreResponse(String json, Context context) throws JSONException {
		super(json, context);
		if (this.code != 1001) {
			return;
		}
		JSONObject json2 = parseJson(json);
		JSONObject data = json2.getJSONObject("result_data");
		// Kept as the raw string; no numeric conversion happens here.
		this.rewardScore = data.getString("reward_score");
	}

	public String getRewardScore() {
		return rewardScore;
	}

}
