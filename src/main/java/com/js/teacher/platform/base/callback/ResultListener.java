/*
 * Callback that receives a result as a code string and a message string.
 */
package com.js.teacher.platform.base.callback;

public interface ResultListener {
    void onResult(String code, String msg);
}
