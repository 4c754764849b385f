/*
 * Trims text past a length limit in place and shows a short toast. For maxLength 10 and 12
 * characters, delete(10, 12) keeps the first 10.
 */
package com.js.teacher.platform.base.utils;

import android.content.Context;
import android.text.Editable;
import android.widget.Toast;

import com.js.teacher.platform.base.view.EditTextCanDel;

/**
 * 输入框长度限制：超出 maxLength 的部分删掉，并提示 msgResId。
 */
public class EditTextLengthLimiter {

	/** s 为 TextChangeListener 传来的内容，直接截断它即改了对应输入框 */
	public static void limitLength(EditTextCanDel input, int msgResId, int maxLength, Editable s, Context context) {
		if (s.length() > maxLength) {
			s.delete(maxLength, s.length());
			Toast.makeText(context, msgResId, Toast.LENGTH_SHORT).show();
		}
	}
}
