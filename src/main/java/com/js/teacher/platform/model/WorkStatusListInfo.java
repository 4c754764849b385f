/*
 * Holds a total count with three separate lists of TextBookVersionInfo entries, one each for
 * unpublished, published and draft states, all with getters and setters.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkStatusListInfo implements Serializable {

    // 总数
    private int totalCount;

    // 未发布的课程列表
	private ArrayList<TextBookVersionInfo> unpublishedList;

    // 已发布的课程列表
	private ArrayList<TextBookVersionInfo> publishedList;

    // 草稿的课程列表
	private ArrayList<TextBookVersionInfo> draftList;
	
	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * Each list is stored by reference and stays null until its setter runs.
	 */
	public void setUnpublishedList(ArrayList<TextBookVersionInfo> unpublishedList) {
		this.unpublishedList = unpublishedList;
	}

	/**
	 * totalCount is set independently of the lists; nothing here ties it to their sizes.
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public ArrayList<TextBookVersionInfo> getUnpublishedList() {
		return unpublishedList;
	}

	public void setPublishedList(ArrayList<TextBookVersionInfo> publishedList) {
		this.publishedList = publishedList;
	}

	public ArrayList<TextBookVersionInfo> getPublishedList() {
		return publishedList;
	}

	public void setDraftList(ArrayList<TextBookVersionInfo> draftList) {
		this.draftList = draftList;
	}

	public ArrayList<TextBookVersionInfo> getDraftList() {
		return draftList;
	}

}
