// Stand-in for a part of the chart library's charts that is drawn as text: the legend under the
// chart (what getLegend() gives), and the base of the axes; written for this app.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class ChartPart {

	private boolean shown = true;
	private int textColor = Color.BLACK;
	/** 单位 dp */
	private float textSize = 10f;

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	public boolean isShown() {
		return shown;
	}

	public int getTextColor() {
		return textColor;
	}

	public float getTextSize() {
		return textSize;
	}
}
