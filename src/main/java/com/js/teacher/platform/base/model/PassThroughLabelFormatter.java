/*
 * X-axis label formatter that returns each original label unchanged, ignoring its index and the
 * viewport handler.
 */
package com.js.teacher.platform.base.model;

import com.github.mikephil.charting.components.PlotArea;
import com.github.mikephil.charting.formatter.XLabelFormat;

/**
 * Makes no changes to the labels
 */
public class PassThroughLabelFormatter implements XLabelFormat {

    @Override
    public String format(String originalLabel, int index, PlotArea viewPortHandler) {
        return originalLabel;
    }
}
