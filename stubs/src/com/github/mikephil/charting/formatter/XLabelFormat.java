// Stand-in for the chart library's text of each x label (com.github.mikephil.charting.e.g in the
// first commit's calls), written for this app.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.PlotArea;

public interface XLabelFormat {

	String format(String label, int index, PlotArea plotArea);
}
