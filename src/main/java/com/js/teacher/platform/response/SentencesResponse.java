/*
 * Parses a 1001 reply into an optional total audio URL and a list of SentencesListInfo. Unlike the
 * other replies, JSON errors after the base parse are caught and printed rather than thrown. A
 * malformed result_data therefore leaves totalAudio or sentenceItems null or partly filled.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.SentencesListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SentencesResponse extends BaseResponse {

	private String totalAudio;
	private ArrayList<SentencesListInfo> sentenceItems;

	private String sentence;
	private String sentenceId;
	private String sentenceStar;
	private String startTime;
	private String endTime;

	public SentencesResponse(String response, Context context)
			throws JSONException {
		super(response, context);
		if (code == 1001) {
			JSONObject jsonObj;
			try {
				jsonObj = parseJson(response);
				JSONObject dataObj = jsonObj.getJSONObject("result_data");
				if(dataObj.has("total_audio"))
					this.totalAudio = dataObj.getString("total_audio");
				JSONArray sentencesArr = dataObj.getJSONArray("sentences_list");
				parseSentences(sentencesArr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The list is assigned before the loop, so if entry 3 lacks a key, the caught exception leaves
	 * entries 0 to 2 in sentenceItems.
	 */
	private void parseSentences(JSONArray sentencesArr) throws JSONException {
		sentenceItems = new ArrayList<SentencesListInfo>();
		for (int i = 0; i < sentencesArr.length(); i++) {
			JSONObject sentencesObj = sentencesArr.getJSONObject(i);
			SentencesListInfo sentencesInfo = new SentencesListInfo();

			// sentence, sentenceId, sentenceStar, startTime and endTime are overwritten on each
			// pass and end up holding the last entry's values.
			this.sentence = sentencesObj.getString("sentences");
			sentencesInfo.setSentences(this.sentence);

			this.sentenceId = sentencesObj.getString("sentences_id");
			sentencesInfo.setSentencesId(this.sentenceId);

			this.sentenceStar = sentencesObj.getString("sentences_star");
			sentencesInfo.setSentencesStar(this.sentenceStar);

			this.startTime = sentencesObj.getString("audio_start_time");
			sentencesInfo.setAudioStartTime(this.startTime);

			this.endTime = sentencesObj.getString("audio_end_time");
			sentencesInfo.setAudioEndTime(this.endTime);

			sentenceItems.add(sentencesInfo);
		}
	}

	public String getTotalAudio() {
		return totalAudio;
	}

	public ArrayList<SentencesListInfo> getSentenceItems() {
		return sentenceItems;
	}
}
