// Stand-in for the chart library's plot area (com.github.mikephil.charting.k.h in the first commit's
// calls): the rectangle the data is drawn in, handed to the label formats; written for this app.
package com.github.mikephil.charting.components;

import android.graphics.RectF;

public class PlotArea {

	private final RectF rect = new RectF();

	public RectF getRect() {
		return rect;
	}
}
