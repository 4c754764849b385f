// Stand-in for the chart library's value axis of one side (com.github.mikephil.charting.c.g in the
// first commit's calls): the value range and its labels, written for this app.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YLabelFormat;

public class ValueAxis extends ChartPart {

	private YLabelFormat labelFormat;
	private Float min, max;
	private int labelCount = 6;
	private boolean evenLabels;

	public void setLabelFormat(YLabelFormat labelFormat) {
		this.labelFormat = labelFormat;
	}

	public YLabelFormat getLabelFormat() {
		return labelFormat;
	}

	public void setMin(float min) {
		this.min = min;
	}

	public Float getMin() {
		return min;
	}

	public void setMax(float max) {
		this.max = max;
	}

	public Float getMax() {
		return max;
	}

	/** count labels that split the range evenly, instead of about six on round steps. */
	public void setEvenLabels(int count) {
		labelCount = Math.max(2, count);
		evenLabels = true;
	}

	public int getLabelCount() {
		return labelCount;
	}

	public boolean hasEvenLabels() {
		return evenLabels;
	}
}
