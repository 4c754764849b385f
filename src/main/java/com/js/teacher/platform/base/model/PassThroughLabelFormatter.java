package com.js.teacher.platform.base.model;

import com.github.mikephil.charting.e.g;
import com.github.mikephil.charting.k.h;

/**
 * Makes no changes to the labels
 */
public class PassThroughLabelFormatter implements g {

    /**
     * Returns each label exactly as received.
     */
    @Override
    public String a(String originalLabel, int index, h viewPortHandler) {
        return originalLabel;
    }
}
