// Stand-in for the chart library's text drawn at each value (com.github.mikephil.charting.e.f in the
// first commit's calls), written for this app.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.PlotArea;
import com.github.mikephil.charting.data.ChartValue;

public interface ValueLabelFormat {

	String format(float value, ChartValue point, int seriesIndex, PlotArea plotArea);
}
