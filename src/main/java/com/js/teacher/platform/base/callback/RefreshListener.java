/*
 * Single-method callback, onRefresh, taking no arguments and returning nothing.
 */
package com.js.teacher.platform.base.callback;

public interface RefreshListener {
    void onRefresh();
}
