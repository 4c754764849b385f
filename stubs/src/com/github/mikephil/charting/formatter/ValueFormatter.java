// Stand-in for MPAndroidChart's ValueFormatter (text drawn beside each value), written for this app.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface ValueFormatter {

	String format(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
