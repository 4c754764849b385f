/*
 * Stores and reads boolean flags by key in the private SharedPreferences file "FileState"; a key
 * that was never written reads as false.
 */
package com.js.teacher.platform.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class FileStateUtils {
	public static Boolean getFileStateBoolean(Context ctx, String key) {
		return ctx.getSharedPreferences("FileState", ctx.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void putFileStateBoolean(Context ctx, String key, Boolean value) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences("FileState", ctx.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		// commit writes synchronously, so the flag is on disk when this returns.
		editor.commit();
	}
}
