// Stand-in for MPAndroidChart's LineDataSet (one line with a circle at each point), written for
// this app.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

	/** 单位 dp */
	private float lineWidth = 1f;
	private float circleRadius = 4f;
	private Integer circleColor;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setCircleRadius(float circleRadius) {
		this.circleRadius = circleRadius;
	}

	public float getCircleRadius() {
		return circleRadius;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	/** Without a circle colour of its own the circles take the line colour. */
	public int getCircleColor() {
		return circleColor != null ? circleColor : getColor(0);
	}
}
