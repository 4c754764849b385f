package com.js.teacher.platform.base.model;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Makes no changes to the labels
 */
public class PassThroughLabelFormatter implements XAxisValueFormatter {

    /**
     * Returns each label exactly as received.
     */
    @Override
    public String format(String originalLabel, int index, ViewPortHandler viewPortHandler) {
        return originalLabel;
    }
}
