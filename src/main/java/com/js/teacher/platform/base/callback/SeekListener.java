/*
 * Callback that reports seconds, a view id and progress as three ints.
 */
package com.js.teacher.platform.base.callback;

public interface SeekListener {
    void onSeekProgress(int seconds, int viewId, int progress);
}
