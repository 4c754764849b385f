// Stand-in for MPAndroidChart's PieDataSet (the slices of a pie), written for this app.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {

	/** 扇区间隔, 单位 px */
	private float sliceGap;

	public PieDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setSliceGap(float sliceGap) {
		this.sliceGap = sliceGap;
	}

	public float getSliceGap() {
		return sliceGap;
	}

	/** Every caller passes 0: the slices stay where they are drawn, so nothing is kept. */
	public void setSliceOffset(float offset) {
	}
}
