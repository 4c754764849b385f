/*
 * Static helpers that read and write string, boolean and int values in one private
 * SharedPreferences file named "APP_INFO". Each method first returns a fixed fallback when the
 * context or key is null. It then opens the preferences lazily and caches them in a static field
 * that all methods share, so the context from the first successful call is the one used to open
 * the file. Writes go through an editor and are committed synchronously, and the method returns
 * whether the commit succeeded.
 */
package com.js.teacher.platform.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App配置信息表
 */
public class AppInfoPrefs {

    /**
     * Set by whichever method first runs with a non-null context and key; every later call reuses
     * it and ignores its own context.
     */
    private static SharedPreferences prefs = null;  // SharedPreferences

    /**
     * 写入字符串
     */
    public static boolean putString(Context context, String key, String value) {
        if (context == null || key == null) {
            return false;
        }
        if (prefs == null) {
            prefs = context.getSharedPreferences("APP_INFO", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        // A null value deletes the key rather than storing anything, so a later getString for that
        // key returns null.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // commit() writes on the calling thread and reports success or failure, which becomes this
        // method's result.
        return editor.commit();
    }

    /**
     * 读出字符串
     */
    public static String getString(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        if (prefs == null) {
            prefs = context.getSharedPreferences("APP_INFO", Context.MODE_PRIVATE);
        }
        return prefs.getString(key, null);
    }

    /**
     * 写入布尔型
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        if (context == null || key == null) {
            return false;
        }
        if (prefs == null) {
            prefs = context.getSharedPreferences("APP_INFO", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * 读出布尔型
     */
    public static boolean getBoolean(Context context, String key) {
        if (context == null || key == null) {
            return false;
        }
        if (prefs == null) {
            prefs = context.getSharedPreferences("APP_INFO", Context.MODE_PRIVATE);
        }
        // An unset key reads as false, the same as a stored false.
        return prefs.getBoolean(key, false);
    }

    /**
     * 写入整数型
     */
    public static boolean putInt(Context context, String key, int value) {
        if (context == null || key == null) {
            return false;
        }
        if (prefs == null) {
            prefs = context.getSharedPreferences("APP_INFO", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * 读出整数型
     */
    public static int getInt(Context context, String key) {
        if (context == null || key == null) {
            // -1 is returned both for null arguments and, below, for an unset key, so a stored -1
            // cannot be told apart from a missing value.
            return -1;
        }
        if (prefs == null) {
            prefs = context.getSharedPreferences("APP_INFO", Context.MODE_PRIVATE);
        }
        return prefs.getInt(key, -1);
    }

    /**
     * 读出布尔型
     */
    public static boolean getBooleanOr(Context context, String key, Boolean optValue) {
        // optValue is only used once the preferences are reached; null arguments give false
        // regardless of it.
        if (context == null || key == null) {
            return false;
        }
        if (prefs == null) {
            prefs = context.getSharedPreferences("APP_INFO", Context.MODE_PRIVATE);
        }
        // optValue is unboxed for getBoolean, so it must not be null.
        return prefs.getBoolean(key, optValue);
    }
}
