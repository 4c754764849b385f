// Stand-in for MPAndroidChart's Entry (one value at one x index), written for this app.
package com.github.mikephil.charting.data;

public class Entry {

	private final float val;
	private final int index;

	public Entry(float val, int index) {
		this.val = val;
		this.index = index;
	}

	public float getVal() {
		return val;
	}

	public int getIndex() {
		return index;
	}
}
