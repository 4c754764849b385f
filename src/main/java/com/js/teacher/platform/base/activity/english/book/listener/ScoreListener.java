/*
 * Callback pair: an integer status update and a score with a string payload.
 */
package com.js.teacher.platform.base.activity.english.book.listener;

public interface ScoreListener {

    void onStatus(int ret);

    void onScore(int ret, String url);

}
