/*
 * Callback with separate no-argument methods for load success and load failure.
 */
package com.js.teacher.platform.base.callback;

public interface LoadListener {
    void onLoadSuccess();
    void onLoadFailed();
}
