// Stand-in for what the chart library's pie chart draws (com.github.mikephil.charting.d.o in the
// first commit's calls): the slice labels and the one slice series, written for this app.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class PieContent extends ChartContent<PieSeries> {

	public PieContent(List<String> labels, PieSeries slices) {
		super(labels, Collections.singletonList(slices));
	}
}
