/*
 * Picture-book grid for assigning English practice, reusing VideoAdapter's selection with its own
 * row layout.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.LessonInfo2;

import java.util.ArrayList;

/**
 * 布置英语练习：绘本网格，选择方式同视频列表
 */
public class PictureBookAdapter extends VideoAdapter {

	public PictureBookAdapter(Context context, ArrayList<LessonInfo2> lessons) {
		super(context, lessons, R.layout.item_english_assign_picture_book);
	}
}
