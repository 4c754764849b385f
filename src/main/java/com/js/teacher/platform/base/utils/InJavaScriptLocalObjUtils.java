/*
 * Bridge object that a WebView page calls to pass an HTML string, or an id and score pair, to a
 * ToastCallback, logging the value first. strJsChangeScore is the start of a javascript: URL that
 * calls the page's changeScore function.
 */
package com.js.teacher.platform.base.utils;

import android.webkit.JavascriptInterface;

import com.js.teacher.platform.util.LogUtil;

/**
 * 方法注入，JS调用java方法，弹出toast
 */
public class InJavaScriptLocalObjUtils {
    /**
     * Ends with an open quote, so callers must append the argument, the closing quote and the
     * closing parenthesis.
     */
    public static final String strJsChangeScore = "javascript:changeScore('";

    private ToastCallback mJsCallBack;
    private String mStrId;
    private String mStrScore;

    public interface ToastCallback {
        public void onHtmlToast(String html);

        public void onScoreToast(String id, String score);
    }

    public InJavaScriptLocalObjUtils(ToastCallback callBack) {
        mJsCallBack = callBack;
    }

    @JavascriptInterface
    //由页面JS调用，将内容转给回调
    public void showHtmlToast(String s_cardId) {
        LogUtil.logTagged("Html", s_cardId);

        mJsCallBack.onHtmlToast(s_cardId);
    }


    @JavascriptInterface
    //由页面JS调用，将ID和分数转给回调
    public void showScoreToast(String id, String score) {
        // Only the score is logged; the id is forwarded without being logged.
        LogUtil.logTagged("Score", score);

        mJsCallBack.onScoreToast(id, score);
    }
}
