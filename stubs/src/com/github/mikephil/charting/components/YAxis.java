// Stand-in for MPAndroidChart's YAxis (value range and labels of one side), written for this app.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {

	private YAxisValueFormatter formatter;
	private Float axisMinValue, axisMaxValue;
	private int labelCount = 6;
	private boolean forceLabels;

	public void setFormatter(YAxisValueFormatter formatter) {
		this.formatter = formatter;
	}

	public YAxisValueFormatter getFormatter() {
		return formatter;
	}

	public void setAxisMinValue(float min) {
		axisMinValue = min;
	}

	public Float getAxisMinValue() {
		return axisMinValue;
	}

	public void setAxisMaxValue(float max) {
		axisMaxValue = max;
	}

	public Float getAxisMaxValue() {
		return axisMaxValue;
	}

	/** With force the labels split the range evenly instead of falling on round steps. */
	public void setLabelCount(int count, boolean force) {
		labelCount = Math.max(2, count);
		forceLabels = force;
	}

	public int getLabelCount() {
		return labelCount;
	}

	public boolean isForceLabelsEnabled() {
		return forceLabels;
	}
}
