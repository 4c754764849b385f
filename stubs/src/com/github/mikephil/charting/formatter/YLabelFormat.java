// Stand-in for the chart library's text of each value axis label (com.github.mikephil.charting.e.h
// in the first commit's calls), written for this app.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.ValueAxis;

public interface YLabelFormat {

	String format(float value, ValueAxis axis);
}
