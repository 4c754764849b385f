/*
 * Y-axis formatter that chooses between percent output and plain rounded output by a Boolean flag
 * given at construction.
 */
package com.js.teacher.platform.base.model;

import com.github.mikephil.charting.components.ValueAxis;
import com.github.mikephil.charting.formatter.YLabelFormat;

/**
 * Formats axis values as rounded percentages or as rounded numbers
 */
public class PercentValueFormatter implements YLabelFormat {

    private Boolean ignored;

    public PercentValueFormatter(Boolean ignored) {
        this.ignored = ignored;
    }

    @Override
    public String format(float value, ValueAxis axis) {
        // With the flag true, 0.256 gives "26%"; with it false, 25.6 gives "26". A null flag
        // throws on unboxing.
        return ignored?Math.round(value*100) + "%":""+Math.round(value);
    }

}
