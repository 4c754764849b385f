package com.js.teacher.platform.base.model;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Shows the value as a whole number, leaving entries at odd indices without a label
 */
public class IndexParityValueFormatter implements ValueFormatter {

    @Override
    public String format(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

        // Entries whose index is odd get an empty label, so only every other entry shows a value. A
        // negative odd index gives -1 here and still gets a label.
        if(entry.getIndex()%2==1)
            return "";

        // The cast truncates toward zero: 2.9 shows as "2" and -2.9 as "-2".
        return Integer.toString((int) value);
    }
}
