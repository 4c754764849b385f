/*
 * Parses the result_data of a 1001 reply, in which every section is optional: word_data,
 * sentences_data, picture_list, song_list, video_list and the play details. parseData sends each
 * present key to its parser. The word, sentence and video sections fill their own lists, the
 * picture and song lists both feed mediaList, and the remaining keys fill one VideoPlayInfo. An
 * absent section leaves its getter returning null, but a present section must carry its required
 * keys, or a JSONException escapes the constructor.
 */
package com.js.teacher.platform.response;

import android.content.Context;

import com.js.teacher.platform.a.data.BaseResponse;
import com.js.teacher.platform.model.ExerciseInfo2;
import com.js.teacher.platform.model.RecommendInfo;
import com.js.teacher.platform.model.SentencesListInfo;
import com.js.teacher.platform.model.SubtitleInfo;
import com.js.teacher.platform.model.UnitGroupInfo;
import com.js.teacher.platform.model.VideoDubInfo;
import com.js.teacher.platform.model.VideoPlayInfo;
import com.js.teacher.platform.model.WordListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceDetailResponse extends BaseResponse {

	private ArrayList<WordListInfo> words;
	private String oldSentences;
	private String audioUrl;
	private ArrayList<SentencesListInfo> sentences;
	private VideoPlayInfo detail;
	private ArrayList<VideoDubInfo> videos;
	private ArrayList<UnitGroupInfo> mediaList;

	public ResourceDetailResponse(String response, Context context)
			throws JSONException {
		super(response, context);
		if (code == 1001) {
			JSONObject jsonObj = parseJson(response);

			JSONObject obj = jsonObj.getJSONObject("result_data");
			parseData(obj);
		}
	}

	/**
	 * mediaList is created only on first use. When both picture_list and song_list are present,
	 * the picture groups come first and the song groups are appended after them in the same list.
	 * Both image_url and audio_url are optional here, unlike in MediaListResponse.
	 */
	private void parseMedia(JSONArray arr) throws JSONException {
		if (mediaList == null)
			mediaList = new ArrayList<UnitGroupInfo>();
		for (int i = 0; i < arr.length(); i++) {
			UnitGroupInfo group = new UnitGroupInfo();
			JSONObject groupObj = arr.getJSONObject(i);
			if(groupObj.has("image_url"))
				group.setUnitId(groupObj.getString("image_url"));
			if(groupObj.has("audio_url"))
				group.setUnitName(groupObj.getString("audio_url"));
			group.setItems(parseContents(groupObj.getJSONArray("content_list")));
			mediaList.add(group);
				
		}
	}

	/**
	 * Order matters for mediaList, where picture groups always precede song groups. Creating
	 * detail before the video keys lets each of them be set independently.
	 */
	private void parseData(JSONObject obj) throws JSONException {
		if (obj.has("word_data"))
			parseWords(obj.getJSONObject("word_data"));
		if (obj.has("sentences_data"))
			parseSentences(obj.getJSONObject("sentences_data"));
		//parse picture data
		if(obj.has("picture_list")){
			parseMedia(obj.getJSONArray("picture_list"));
		}
		//parse song lsit
		if(obj.has("song_list")){
			parseMedia(obj.getJSONArray("song_list"));
		}
		// detail is created whenever code is 1001, even if none of the video keys exist, so
		// getDetail returns null only for other codes.
		detail = new VideoPlayInfo();
		// parse video list
		if (obj.has("video_list"))
			parseVideos(obj.getJSONArray("video_list"));
		// parse image_play_url
		if (obj.has("image_play_url")) {
			// Each of the three play keys is copied into detail only when present; otherwise that
			// setter is not called.
			String playUrl = obj.getString("image_play_url");
			detail.setImagePlayUrl(playUrl);
		}
		// parse video_palyUrl
		if (obj.has("video_play_url")) {
			String videoUrl = obj.getString("video_play_url");
			detail.setVideoPlayUrl(videoUrl);
		}
		// parse video_description
		if (obj.has("video_description")) {
			String desc = obj.getString("video_description");
			detail.setVideoDescription(desc);
		}
		// parse recommend_list
		if (obj.has("recommend_list")) {
			ArrayList<RecommendInfo> recommends = parseRecommends(obj
					.getJSONArray("recommend_list"));
			detail.setRecommendList(recommends);
		}

	}

	/**
	 * Reads audio_start_time and audio_end_time into cover and audio; these keys differ from
	 * MediaListResponse's start_time and end_time. chinese_content and sentences_id are optional.
	 */
	private ArrayList<ExerciseInfo2> parseContents(JSONArray arr)
			throws JSONException {
		ArrayList<ExerciseInfo2> contents = new ArrayList<ExerciseInfo2>();
		for (int i = 0; i < arr.length(); i++) {
			ExerciseInfo2 info = new ExerciseInfo2();
			JSONObject obj = arr.getJSONObject(i);
			info.setId(obj.getString("english_content"));
			if(obj.has("chinese_content"))
				info.setName(obj.getString("chinese_content"));
			info.setCover(obj.getString("audio_start_time"));
			info.setAudio(obj.getString("audio_end_time"));
			if(obj.has("sentences_id"))
				info.setText(obj.getString("sentences_id"));
			// Every item starts with a repeat count and a play mode of 1.
			info.setRepeatCount(1);
			info.setPlayMode(1);
			contents.add(info);
		}
		return contents;
	}

	/**
	 * old_sentences is optional here, but word_list and all five keys of each word are required.
	 */
	private void parseWords(JSONObject obj) throws JSONException {
		if (obj.has("old_sentences"))
			oldSentences = obj.getString("old_sentences");
		JSONArray arr = obj.getJSONArray("word_list");
		words = new ArrayList<WordListInfo>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject objW = arr.getJSONObject(i);
			WordListInfo info = new WordListInfo();
			info.setWord(objW.getString("word"));
			info.setWordId(objW.getString("word_id"));
			info.setWordStar(objW.getString("word_star"));
			info.setWordAudio(objW.getString("word_audio"));
			info.setWordImg(objW.getString("word_img"));
			words.add(info);
		}
	}

	/**
	 * Each video needs video_url. image_url, video_no_sound_url, video_id and subtitle_list are
	 * optional, and subtitle_list is parsed by parseSubtitles.
	 */
	private void parseVideos(JSONArray arr) throws JSONException {
		videos = new ArrayList<VideoDubInfo>();
		for (int i = 0; i < arr.length(); i++) {
			VideoDubInfo info = new VideoDubInfo();
			JSONObject videoObj = arr.getJSONObject(i);
			// video url
			info.setVideoUrl(videoObj.getString("video_url"));
			// image url
			if(videoObj.has("image_url"))
				info.setImageUrl(videoObj.getString("image_url"));
			if(videoObj.has("video_no_sound_url"))
				info.setVideoNoSoundUrl(videoObj.getString("video_no_sound_url"));
			if (videoObj.has("video_id"))
				info.setVideoId(videoObj.getString("video_id"));
			// subtitle list
			if (videoObj.has("subtitle_list"))
				info.setSubtitleList(parseSubtitles(videoObj
						.getJSONArray("subtitle_list")));
			videos.add(info);
		}
	}

	private void parseSentences(JSONObject obj) throws JSONException {
		// When both keys are present, total_audio is read second and overwrites audio_url in
		// audioUrl.
		if (obj.has("audio_url"))
			this.audioUrl = obj.getString("audio_url");
		if (obj.has("total_audio"))
			this.audioUrl = obj.getString("total_audio");
		// sentences_list and all five keys of each entry are required.
		JSONArray sentenceArr = obj.getJSONArray("sentences_list");
		sentences = new ArrayList<SentencesListInfo>();
		for (int i = 0; i < sentenceArr.length(); i++) {
			JSONObject sentenceObj = sentenceArr.getJSONObject(i);
			SentencesListInfo info = new SentencesListInfo();
			info.setSentences(sentenceObj.getString("sentences"));
			info.setSentencesId(sentenceObj.getString("sentences_id"));
			info.setSentencesStar(sentenceObj.getString("sentences_star"));
			info.setAudioStartTime(sentenceObj.getString("audio_start_time"));
			info.setAudioEndTime(sentenceObj.getString("audio_end_time"));
			sentences.add(info);
		}
	}

	/**
	 * Each entry needs recommend_image, recommend_type and recommend_id; the resulting list is
	 * stored on detail.
	 */
	private ArrayList<RecommendInfo> parseRecommends(JSONArray arr)
			throws JSONException {
		ArrayList<RecommendInfo> recommends = new ArrayList<RecommendInfo>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			RecommendInfo recommend = new RecommendInfo();
			recommend.setRecommendImage(obj.getString("recommend_image"));
			recommend.setRecommendType(obj.getString("recommend_type"));
			recommend.setRecommendId(obj.getString("recommend_id"));
			recommends.add(recommend);
		}
		return recommends;
	}

	/**
	 * Each subtitle needs sentences_id, english_subtitle and chinese_subtitle.
	 */
	private ArrayList<SubtitleInfo> parseSubtitles(JSONArray arr)
			throws JSONException {
		ArrayList<SubtitleInfo> subtitles = new ArrayList<SubtitleInfo>();
		for (int i = 0; i < arr.length(); i++) {
			SubtitleInfo info = new SubtitleInfo();
			JSONObject obj = arr.getJSONObject(i);
			info.setSentencesId(obj.getString("sentences_id"));
			info.setEnglishSubtitle(obj.getString("english_subtitle"));
			info.setChineseSubtitle(obj.getString("chinese_subtitle"));
			subtitles.add(info);
		}
		return subtitles;
	}

	/**
	 * Returns null when word_data was absent or the code was not 1001.
	 */
	public ArrayList<WordListInfo> getWords() {
		return words;
	}

	public String getOldSentences() {
		return oldSentences;
	}

	public ArrayList<SentencesListInfo> getSentences() {
		return sentences;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public ArrayList<UnitGroupInfo> getMediaList() {
		return mediaList;
	}

	public ArrayList<VideoDubInfo> getVideos() {
		return videos;
	}

	public VideoPlayInfo getDetail() {
		return detail;
	}
}
