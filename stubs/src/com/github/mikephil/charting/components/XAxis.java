// Stand-in for MPAndroidChart's XAxis (labels of the x values), written for this app.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;

public class XAxis extends AxisBase {

	public enum XAxisPosition {
		TOP, BOTTOM
	}

	private XAxisPosition position = XAxisPosition.TOP;
	private XAxisValueFormatter formatter;

	public void setPosition(XAxisPosition position) {
		this.position = position;
	}

	public XAxisPosition getPosition() {
		return position;
	}

	public void setFormatter(XAxisValueFormatter formatter) {
		this.formatter = formatter;
	}

	public XAxisValueFormatter getFormatter() {
		return formatter;
	}
}
