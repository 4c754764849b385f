// Stand-in for MPAndroidChart's BarEntry (the value of one bar), written for this app.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

	public BarEntry(float val, int index) {
		super(val, index);
	}
}
