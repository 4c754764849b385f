// Stand-in for MPAndroidChart's LineChart (lines through the values, a circle at each point),
// written for this app.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawData(Canvas canvas) {
		for (int s = 0; s < data.getDataSets().size(); s++) {
			LineDataSet set = data.getDataSets().get(s);
			Path path = new Path();
			for (int i = 0; i < set.getYVals().size(); i++) {
				Entry e = set.getYVals().get(i);
				if (i == 0) {
					path.moveTo(x(e.getIndex()), y(e.getVal()));
				} else {
					path.lineTo(x(e.getIndex()), y(e.getVal()));
				}
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(dp(set.getLineWidth()));
			paint.setColor(set.getColor(0));
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			float r = dp(set.getCircleRadius());
			for (Entry e : set.getYVals()) {
				float px = x(e.getIndex()), py = y(e.getVal());
				paint.setColor(set.getCircleColor());
				canvas.drawCircle(px, py, r, paint);
				paint.setColor(Color.WHITE);
				canvas.drawCircle(px, py, r / 2, paint);
				drawValue(canvas, set, e, s, px, py - r);
			}
		}
	}
}
