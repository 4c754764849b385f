// Stand-in for MPAndroidChart's PieDataSet (the slices of a pie), written for this app.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {

	/** 扇区间隔, 单位 px */
	private float sliceSpace;

	public PieDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setSliceSpace(float sliceSpace) {
		this.sliceSpace = sliceSpace;
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	/** How far a touched slice moves out; this stand-in has no touch highlight, so it does nothing. */
	public void setSelectionShift(float selectionShift) {
	}
}
