package com.js.teacher.platform.base.utils;

import android.content.Context;
import android.widget.Toast;

import com.js.teacher.platform.R;

/**
 * Toast 提示
 */
public class ToastUtils {

    /**
     * 显示提示信息
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        // The string is resolved here so that both overloads share one display path.
        showToast(context, context.getString(resId));
    }

    /**
     * 请求失败时的提示
     */
    public static void showErrorToast(Context context) {
        // One generic message covers every failed request.
        showToast(context, R.string.toast_error);
    }
}
