// Stand-in for what the chart library's line chart draws: the x labels and the lines, written for
// this app.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineContent extends ChartContent<LineSeries> {

	public LineContent(List<String> labels, List<LineSeries> lines) {
		super(labels, lines);
	}
}
