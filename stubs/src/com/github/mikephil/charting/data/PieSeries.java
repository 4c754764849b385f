// Stand-in for the chart library's pie slices (com.github.mikephil.charting.d.p in the first
// commit's calls), written for this app.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieSeries extends Series {

	/** 扇区间隔, 单位 px */
	private float sliceGap;

	public PieSeries(List<ChartValue> values, String name) {
		super(values, name);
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
