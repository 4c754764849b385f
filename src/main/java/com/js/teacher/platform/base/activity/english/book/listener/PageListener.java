/*
 * Callbacks keyed by page position: selection, start, end and page HTML text.
 */
package com.js.teacher.platform.base.activity.english.book.listener;

public interface PageListener {

    void onPageSelected(int position);

    void onPageStart(int position);

    void onPageEnd(int position);

    void onPageText(int position, String html);

}
