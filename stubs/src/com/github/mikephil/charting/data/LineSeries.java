// Stand-in for the chart library's line series (a line with a dot at each value), written for this
// app.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineSeries extends Series {

	/** 单位 dp */
	private float lineThickness = 1f;
	private float dotRadius = 4f;
	private Integer dotColor;

	public LineSeries(List<ChartValue> values, String name) {
		super(values, name);
	}

	public void setLineThickness(float lineThickness) {
		this.lineThickness = lineThickness;
	}

	public float getLineThickness() {
		return lineThickness;
	}

	public void setDotRadius(float dotRadius) {
		this.dotRadius = dotRadius;
	}

	public float getDotRadius() {
		return dotRadius;
	}

	public void setDotColor(int dotColor) {
		this.dotColor = dotColor;
	}

	/** Without a dot colour of its own the dots take the line colour. */
	public int getDotColor() {
		return dotColor != null ? dotColor : colorAt(0);
	}
}
