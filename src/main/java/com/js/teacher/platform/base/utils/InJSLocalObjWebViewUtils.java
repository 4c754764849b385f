/*
 * Bridge object exposed to a WebView page; its one JavaScript-callable method passes a card id and
 * a score to the JsCallback.
 */
package com.js.teacher.platform.base.utils;

import android.webkit.JavascriptInterface;

/**
 * 方法注入，JS调用java方法
 */
public class InJSLocalObjWebViewUtils {
    private JsCallback mJsCallBack;

    public interface JsCallback {
        public void onResult(String methodName, String resultNum);
    }

    public InJSLocalObjWebViewUtils(JsCallback callBack) {
        mJsCallBack = callBack;
    }

    @JavascriptInterface
    //由页面JS调用，将学生卡号和分数转给回调
    public void subjectMachine(String cardId, String score) {
        // The card id goes into the callback's methodName argument and the score into resultNum;
        // WebView calls this on a background thread, not the UI thread.
        mJsCallBack.onResult(cardId, score);
    }
}
