package com.js.teacher.platform.base.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * 选择文件返回的Uri转本地路径，文件名与类型
 */
public class FilePathUtils {

	/** file:// 直接取路径；content:// 查询 _data 列，查不到返回null */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Only the first row is read. A null cursor or an empty result gives null.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/** 路径最后一段 */
	public static String getFileName(String path) {
		// A path with no '/' is returned whole.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** 1 word，2 ppt，3 excel，4 pdf，5 视频，6 图片，7 其他 */
	public static int getFileType(String fileName) {
		// Case is ignored, so "A.PDF" gives 4. A name with no dot is matched as a whole, e.g.
		// "pdf" also gives 4.
		String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		if (ext.equals("doc") || ext.equals("docx")) {
			return 1;
		} else if (ext.equals("ppt") || ext.equals("pptx")) {
			return 2;
		} else if (ext.equals("xls") || ext.equals("xlsx")) {
			return 3;
		} else if (ext.equals("pdf")) {
			return 4;
		} else if (ext.matches("mp4|3gp|avi|mov|rmvb|flv|wmv|mkv")) {
			return 5;
		} else if (ext.matches("jpg|jpeg|png|gif|bmp")) {
			return 6;
		}
		return 7;
	}
}
