// Stand-in for MPAndroidChart's ComponentBase (what legend and axes share), written for this app.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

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
