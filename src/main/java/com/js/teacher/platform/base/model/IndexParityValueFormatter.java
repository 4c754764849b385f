package com.js.teacher.platform.base.model;

import com.github.mikephil.charting.components.PlotArea;
import com.github.mikephil.charting.data.ChartValue;
import com.github.mikephil.charting.formatter.ValueLabelFormat;

/**
 * Shows the value as a whole number, leaving entries at odd indices without a label
 */
public class IndexParityValueFormatter implements ValueLabelFormat {

    @Override
    public String format(float value, ChartValue entry, int dataSetIndex, PlotArea viewPortHandler) {

        // Entries whose index is odd get an empty label, so only every other entry shows a value. A
        // negative odd index gives -1 here and still gets a label.
        if(entry.getIndex()%2==1)
            return "";

        // The cast truncates toward zero: 2.9 shows as "2" and -2.9 as "-2".
        return Integer.toString((int) value);
    }
}
