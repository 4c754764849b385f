// Stand-in for MPAndroidChart's BarData (x labels and the bar series of a bar chart), written for
// this app.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class BarData extends ChartData<BarDataSet> {

	public BarData(List<String> xVals, BarDataSet dataSet) {
		super(xVals, Collections.singletonList(dataSet));
	}
}
