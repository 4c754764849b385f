/*
 * Returns the activity's simple class name, such as MainActivity, as its page name.
 */
package com.js.teacher.platform.base.utils;

import android.app.Activity;

/**
 * 页面名称（用于页面统计）
 */
public class ActivityNameUtils {

	/** 页面名称：Activity的类名 */
	public static String getName(Activity activity) {
		return activity.getClass().getSimpleName();
	}
}
