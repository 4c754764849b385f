package com.js.teacher.platform.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 放在 PullToRefreshLayout 里的 WebView：页面滚到顶（底）后，再下拉（上拉）由外层布局接手，
 * 外层按 canScrollVertically 判断是否到顶、到底。
 */
public class PullableWebView extends WebView {

	/**
	 * Only the XML inflation constructor exists, so this view is meant to be declared in a layout
	 * file.
	 */
	public PullableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
