/*
 * A WebView whose onTouchEvent returns false without calling super.
 */
package com.js.teacher.platform.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ClickableWebView extends WebView {

	public ClickableWebView(Context context, AttributeSet attrs, int defStyle,
			boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
	}

	public ClickableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ClickableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickableWebView(Context context) {
		super(context);
	}

	/**
	 * Because super is skipped, the WebView itself never scrolls, zooms or follows taps. Returning
	 * false passes every touch back to the parent views.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
