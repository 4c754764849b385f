// Stand-in for what the chart library's bar chart draws: the x labels and the one bar series,
// written for this app.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class BarContent extends ChartContent<Series> {

	public BarContent(List<String> labels, Series bars) {
		super(labels, Collections.singletonList(bars));
	}
}
