// Stand-in for the chart library's axis of the x labels (above or below the data), written for this
// app.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.XLabelFormat;

public class LabelAxis extends ChartPart {

	private boolean atBottom;
	private boolean gridLines = true;
	private XLabelFormat labelFormat;

	public void setAtBottom(boolean atBottom) {
		this.atBottom = atBottom;
	}

	public boolean isAtBottom() {
		return atBottom;
	}

	/** Upright lines through each shown label. */
	public void setGridLines(boolean gridLines) {
		this.gridLines = gridLines;
	}

	public boolean hasGridLines() {
		return gridLines;
	}

	public void setLabelFormat(XLabelFormat labelFormat) {
		this.labelFormat = labelFormat;
	}

	public XLabelFormat getLabelFormat() {
		return labelFormat;
	}
}
