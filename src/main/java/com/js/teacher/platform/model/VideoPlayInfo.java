/*
 * Holds a video's cover url, play url, description and a list of RecommendInfo entries; only the
 * play url has a getter, while every field has a setter and all four appear in toString.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * desc   : 视频播放试玩实体
 */

public class VideoPlayInfo implements Serializable {

	// 封面图片地址
	private String imagePlayUrl;
	// 视频地址
	private String videoPlayUrl;
	// 视频介绍
	private String videoDescription;

	//推荐视频列表
	private ArrayList<RecommendInfo> recommendList;

	public String getVideoPlayUrl() {
		return videoPlayUrl;
	}

	/**
	 * The list reference is stored as passed and is null until set.
	 */
	public void setRecommendList(ArrayList<RecommendInfo> recommendList) {
		this.recommendList = recommendList;
	}

	public void setImagePlayUrl(String imagePlayUrl) {
		this.imagePlayUrl = imagePlayUrl;
	}

	public void setVideoPlayUrl(String videoPlayUrl) {
		this.videoPlayUrl = videoPlayUrl;
	}

	public void setVideoDescription(String videoDescription) {
		this.videoDescription = videoDescription;
	}

	@Override
	public String toString() {
		// Values print under mStr and m prefixed labels, with the list shown through its own
		// toString.
		return "VideoPlayInfo{" +
				"mStrImagePlayUrl='" + imagePlayUrl + '\'' +
				", mStrVideoPlayUrl='" + videoPlayUrl + '\'' +
				", mStrVideoDescription='" + videoDescription + '\'' +
				", mRecommendList=" + recommendList +
				'}';
	}
}
