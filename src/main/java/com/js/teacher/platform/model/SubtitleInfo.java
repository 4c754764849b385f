/*
 * Holds one subtitle line as a sentence id with its English and Chinese text, each set and read
 * separately, and prints all three in toString.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * desc   : 字幕实体
 */

public class SubtitleInfo implements Serializable{

	// 句子ID
	private String sentencesId;
	// 英文字幕
	private String englishSubtitle;
	// 中文字幕
	private String chineseSubtitle;

	public String getSentencesId() {
		return sentencesId;
	}

	public void setSentencesId(String sentencesId) {
		this.sentencesId = sentencesId;
	}

	public String getEnglishSubtitle() {
		return englishSubtitle;
	}

	public void setEnglishSubtitle(String englishSubtitle) {
		this.englishSubtitle = englishSubtitle;
	}

	public String getChineseSubtitle() {
		return chineseSubtitle;
	}

	public void setChineseSubtitle(String chineseSubtitle) {
		this.chineseSubtitle = chineseSubtitle;
	}

	@Override
	public String toString() {
		// Labels differ from the field names, with the id printed as mStrsSentencesId; each value
		// is quoted, so a null id shows as 'null'.
		return "SubtitleInfo{" +
				"mStrsSentencesId='" + sentencesId + '\'' +
				", mStrEnglishSubtitle='" + englishSubtitle + '\'' +
				", mStrChineseSubtitle='" + chineseSubtitle + '\'' +
				'}';
	}

}
