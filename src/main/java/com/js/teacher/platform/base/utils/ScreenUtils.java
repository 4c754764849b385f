package com.js.teacher.platform.base.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

	/** 屏幕宽度，单位px */
	public static int getScreenWidth(Context context) {
		// This is the width in the current orientation, so it changes on rotation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
