/*
 * Single-method callback, onItemClick3, taking no arguments and returning nothing.
 */
package com.js.teacher.platform.base.callback;

public interface ClickListener {
    void onItemClick3();
}
