/*
 * Holds a dubbing video's cover image, normal and silent video urls, id, subtitle list,
 * composed-video url and star count. Each field has a setter, all but the image url have a getter,
 * and every field is printed in toString.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * desc   : 视频配音实体
 */

public class VideoDubInfo implements Serializable{
	// 封面图片地址
	private String imageUrl;
	// 视频地址
	private String videoUrl;
	// 无声视频地址
	private String videoNoSoundUrl;
	// 视频编号
	private String videoId;
	/**
	 * 视频字幕
	 */
	private ArrayList<SubtitleInfo> subtitleList;
	/**
	 * 合成视频地址
	 */
	private String videoComposeUrl;
	/**
	 * 点赞数
	 */
	private String starCount;

	public String getVideoUrl() {
		return videoUrl;
	}

	/**
	 * Stores the caller's SubtitleInfo list by reference, keeping the order of that list as given.
	 */
	public void setSubtitleList(ArrayList<SubtitleInfo> subtitleList) {
		this.subtitleList = subtitleList;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVideoNoSoundUrl() {
		return videoNoSoundUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoNoSoundUrl(String videoNoSoundUrl) {
		this.videoNoSoundUrl = videoNoSoundUrl;
	}

	public ArrayList<SubtitleInfo> getSubtitleList() {
		return subtitleList;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoComposeUrl() {
		return videoComposeUrl;
	}

	public void setVideoComposeUrl(String videoComposeUrl) {
		this.videoComposeUrl = videoComposeUrl;
	}

	public String getStarCount() {
		return starCount;
	}

	/**
	 * starCount is a String here, so numeric work needs parsing by the caller.
	 */
	public void setStarCount(String starCount) {
		this.starCount = starCount;
	}

	@Override
	public String toString() {
		// The subtitle list prints each SubtitleInfo through its own toString, so output grows
		// with the number of subtitles.
		return "VideoDubInfo{" +
				"mStrImageUrl='" + imageUrl + '\'' +
				", mStrVideoUrl='" + videoUrl + '\'' +
				", mStrVideoNoSoundUrl='" + videoNoSoundUrl + '\'' +
				", mStrVideoId='" + videoId + '\'' +
				", mSubtitleList=" + subtitleList +
				", mStrVideoComposeUrl='" + videoComposeUrl + '\'' +
				", mStrStarCount='" + starCount + '\'' +
				'}';
	}
}
