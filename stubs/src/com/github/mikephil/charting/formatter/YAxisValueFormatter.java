// Stand-in for MPAndroidChart's YAxisValueFormatter (text of each y axis label), written for this
// app.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {

	String format(float value, YAxis yAxis);
}
