/*
 * Parses a 1001 reply into the old_sentences string and one WordListInfo per entry of word_list.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.WordListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordListResponse extends BaseResponse {
	private String oldSentences;
	private ArrayList<WordListInfo> wordItems;
	private String wordId;
	private String word;
	private String wordStar;
	private String wordAudio;
	private String wordImg;


	public WordListResponse(String response, Context context) throws JSONException {
		super(response, context);
		if (code == 1001) {
			JSONObject jsonObj = parseJson(response);
			JSONObject dataObj = jsonObj.getJSONObject("result_data");
			// old_sentences is required here and a missing key throws JSONException, whereas
			// ResourceDetailResponse treats it as optional.
			this.oldSentences = dataObj.getString("old_sentences");
			JSONArray wordItems = dataObj.getJSONArray("word_list");
			parseWords(wordItems);
		}
	}

	/**
	 * All five keys are required per entry. The word, wordId, wordStar, wordAudio and wordImg
	 * fields are overwritten on each pass, so afterwards they hold the last word's values, or stay
	 * null when the list is empty.
	 */
	private void parseWords(JSONArray wordItems) throws JSONException {
		this.wordItems = new ArrayList<WordListInfo>();
		for(int i = 0;i < wordItems.length();i++){
			JSONObject wordObj = wordItems.getJSONObject(i);
			WordListInfo wordInfo = new WordListInfo();
			
			this.word = wordObj.getString("word");
			wordInfo.setWord(this.word);
			
			this.wordId = wordObj.getString("word_id");
			wordInfo.setWordId(this.wordId);
			
			this.wordStar = wordObj.getString("word_star");
			wordInfo.setWordStar(this.wordStar);
			
			this.wordAudio = wordObj.getString("word_audio");
			wordInfo.setWordAudio(this.wordAudio);
			
			this.wordImg = wordObj.getString("word_img");
			wordInfo.setWordImg(this.wordImg);
			
			this.wordItems.add(wordInfo);
		}
	}

	/**
	 * Returns null when the code was not 1001; an empty word_list gives an empty list.
	 */
	public ArrayList<WordListInfo> getWords() {
		return wordItems;
	}

	public String getOldSentences() {
		return oldSentences;
	}
}
