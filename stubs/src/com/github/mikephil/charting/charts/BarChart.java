// Stand-in for MPAndroidChart's BarChart (bars from zero, grouped when there are several data
// sets), written for this app.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawData(Canvas canvas) {
		int sets = data.getDataSets().size();
		// 每组占格子的 85%, 组内各数据集平分
		float group = slot * 0.85f, barW = group / sets;
		float base = y(Math.max(yMin, Math.min(0, yMax)));
		paint.setStyle(Paint.Style.FILL);
		for (int s = 0; s < sets; s++) {
			BarDataSet set = data.getDataSets().get(s);
			for (int i = 0; i < set.getYVals().size(); i++) {
				BarEntry e = set.getYVals().get(i);
				float left = x(e.getIndex()) - group / 2 + s * barW, top = y(e.getVal());
				paint.setColor(set.getColor(i));
				canvas.drawRect(left, Math.min(top, base), left + barW, Math.max(top, base), paint);
				drawValue(canvas, set, e, s, left + barW / 2, Math.min(top, base));
			}
		}
	}
}
