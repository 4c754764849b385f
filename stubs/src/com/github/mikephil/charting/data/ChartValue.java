// Stand-in for the chart library's value at one x position (com.github.mikephil.charting.d.j in the
// first commit's calls), written for this app.
package com.github.mikephil.charting.data;

public class ChartValue {

	private final float value;
	private final int index;

	public ChartValue(float value, int index) {
		this.value = value;
		this.index = index;
	}

	public float getValue() {
		return value;
	}

	public int getIndex() {
		return index;
	}
}
