package com.js.teacher.platform.base.model;

import com.github.mikephil.charting.d.j;
import com.github.mikephil.charting.e.f;
import com.github.mikephil.charting.k.h;

/**
 * Shows the value as a whole number, leaving entries at odd indices without a label
 */
public class IndexParityValueFormatter implements f {

    @Override
    public String a(float value, j entry, int dataSetIndex, h viewPortHandler) {

        // Entries whose e() is odd get an empty label, so only every other entry shows a value. A
        // negative odd e() gives -1 here and still gets a label.
        if(entry.e()%2==1)
            return "";

        // The cast truncates toward zero: 2.9 shows as "2" and -2.9 as "-2".
        return Integer.toString((int) value);
    }
}
