/*
 * Callback for status changes at a position, plus a final no-argument completion.
 */
package com.js.teacher.platform.base.callback;

public interface StatusListener {
    void onStatusChanged(int position, String code, String msg);
    void onComplete();
}
