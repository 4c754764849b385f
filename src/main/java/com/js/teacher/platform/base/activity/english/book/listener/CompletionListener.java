/*
 * Single callback with a no-argument onComplete notification.
 */
package com.js.teacher.platform.base.activity.english.book.listener;

public interface CompletionListener {

    void onComplete();

}
