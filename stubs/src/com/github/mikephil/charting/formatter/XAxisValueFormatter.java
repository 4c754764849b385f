// Stand-in for MPAndroidChart's XAxisValueFormatter (text of each x axis label), written for this
// app.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.utils.ViewPortHandler;

public interface XAxisValueFormatter {

	String format(String original, int index, ViewPortHandler viewPortHandler);
}
