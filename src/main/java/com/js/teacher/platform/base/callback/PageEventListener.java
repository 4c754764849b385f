/*
 * Callback with three no-argument methods for page loading, loaded and error.
 */
package com.js.teacher.platform.base.callback;

public interface PageEventListener {
    void onPageLoading();
    void onPageLoaded();
    void onPageError();
}
