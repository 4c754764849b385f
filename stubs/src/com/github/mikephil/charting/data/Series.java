// Stand-in for the chart library's series of values (one bar series; the base of the pie and line
// series), with its name, colours and value labels, written for this app.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueLabelFormat;

import java.util.ArrayList;
import java.util.List;

public class Series {

	private final List<ChartValue> values;
	private final String name;
	private List<Integer> colors = new ArrayList<Integer>();
	private ValueLabelFormat labelFormat;
	private boolean labelsShown = true;
	private int labelColor = Color.BLACK;
	/** 单位 dp */
	private float labelSize = 9f;

	public Series(List<ChartValue> values, String name) {
		this.values = values == null ? new ArrayList<ChartValue>() : values;
		this.name = name;
		colors.add(Color.rgb(140, 234, 255));
	}

	public List<ChartValue> getValues() {
		return values;
	}

	/** Shown in the legend; null leaves the series out of it. */
	public String getName() {
		return name;
	}

	public void setColor(int color) {
		colors = new ArrayList<Integer>();
		colors.add(color);
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	/** The colours repeat when there are fewer colours than values. */
	public int colorAt(int index) {
		return colors.get(index % colors.size());
	}

	public void setLabelFormat(ValueLabelFormat labelFormat) {
		this.labelFormat = labelFormat;
	}

	public ValueLabelFormat getLabelFormat() {
		return labelFormat;
	}

	public void setLabelsShown(boolean labelsShown) {
		this.labelsShown = labelsShown;
	}

	public boolean areLabelsShown() {
		return labelsShown;
	}

	public void setLabelColor(int labelColor) {
		this.labelColor = labelColor;
	}

	public int getLabelColor() {
		return labelColor;
	}

	public float getLabelSize() {
		return labelSize;
	}
}
