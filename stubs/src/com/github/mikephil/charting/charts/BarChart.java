// Stand-in for the chart library's bar chart (com.github.mikephil.charting.charts.BarChart in the
// first commit): bars from zero, grouped when there are several series; written for this app.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarContent;
import com.github.mikephil.charting.data.ChartValue;
import com.github.mikephil.charting.data.Series;

public class BarChart extends AxisChart<BarContent> {

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawData(Canvas canvas) {
		int sets = data.getSeries().size();
		// 每组占格子的 85%, 组内各数据集平分
		float group = slot * 0.85f, barW = group / sets;
		float base = y(Math.max(yMin, Math.min(0, yMax)));
		paint.setStyle(Paint.Style.FILL);
		for (int s = 0; s < sets; s++) {
			Series set = data.getSeries().get(s);
			for (int i = 0; i < set.getValues().size(); i++) {
				ChartValue e = set.getValues().get(i);
				float left = x(e.getIndex()) - group / 2 + s * barW, top = y(e.getValue());
				paint.setColor(set.colorAt(i));
				canvas.drawRect(left, Math.min(top, base), left + barW, Math.max(top, base), paint);
				drawValue(canvas, set, e, s, left + barW / 2, Math.min(top, base));
			}
		}
	}
}
