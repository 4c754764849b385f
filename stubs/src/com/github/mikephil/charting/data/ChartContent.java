// Stand-in for what the chart library's charts draw: the labels of the x positions (or slices) and
// the series, written for this app.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class ChartContent<T extends Series> {

	private final List<String> labels;
	private final List<T> series;

	public ChartContent(List<String> labels, List<T> series) {
		this.labels = labels == null ? new ArrayList<String>() : labels;
		this.series = series == null ? new ArrayList<T>() : series;
	}

	public List<String> getLabels() {
		return labels;
	}

	public List<T> getSeries() {
		return series;
	}
}
