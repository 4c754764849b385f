/*
 * Single-method callback that reports an integer progress value p.
 */
package com.js.teacher.platform.base.activity.english.book.listener;

public interface ProgressListener {

    void onProgress(int p);

}
