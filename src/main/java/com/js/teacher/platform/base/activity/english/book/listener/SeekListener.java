/*
 * Single seek callback that carries an int position and an int duration.
 */
package com.js.teacher.platform.base.activity.english.book.listener;

public interface SeekListener {

    void onSeek(int position, int duration);

}
