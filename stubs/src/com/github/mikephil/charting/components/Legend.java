// Stand-in for MPAndroidChart's Legend (colour boxes with labels under the chart), written for this
// app.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
