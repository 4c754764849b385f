/*
 * Callback that receives an error message string through onError.
 */
package com.js.teacher.platform.base.callback;

public interface ErrorListener {
    void onError(String msg);
}
