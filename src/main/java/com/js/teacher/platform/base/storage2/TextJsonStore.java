/*
 * Keeps one growing text under a single key in private shared preferences. getText reads it,
 * saveText overwrites it, and appendLog adds a URL and a body framed by star lines.
 */
package com.js.teacher.platform.base.storage2;

import android.content.Context;
import android.content.SharedPreferences;

public class TextJsonStore {
    // 功能描述:获取json文本
    public static String getText(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("textJson",
                Context.MODE_PRIVATE);
        // Returns empty text until something has been saved.
        return preferences.getString("text", "");
    }

    // 功能描述:更改json文本
    public static void saveText(Context context,String text) {
        SharedPreferences preferences = context.getSharedPreferences("textJson",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("text",text);
        // commit writes synchronously on the calling thread, so the new value is stored by the
        // time saveText returns.
        editor.commit();
    }
    public static void appendLog(Context context,String url,String text) {
        String textPre = getText(context);
        String urlStr = "URL:  "+url;
        // Reads and rewrites the whole text, so each call costs the full stored length. Example:
        // appending URL a and body b to empty text gives a newline, "URL:  a", a star line, "b",
        // then a closing star line.
        saveText(context,textPre+"\n"+urlStr+"\n*********************************************************\n"+text+"\n*********************************************************");
    }
}
