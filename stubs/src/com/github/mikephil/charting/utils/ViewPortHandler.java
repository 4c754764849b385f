// Stand-in for MPAndroidChart's ViewPortHandler (the area the data is drawn in), written for this
// app.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

	private final RectF contentRect = new RectF();

	public RectF getContentRect() {
		return contentRect;
	}
}
