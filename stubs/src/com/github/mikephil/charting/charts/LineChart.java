// Stand-in for the chart library's line chart (com.github.mikephil.charting.charts.LineChart in the
// first commit): lines through the values, a dot at each point; written for this app.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartValue;
import com.github.mikephil.charting.data.LineContent;
import com.github.mikephil.charting.data.LineSeries;

/**
 * Draws each series as straight segments in list order, with a ringed dot and a value label at
 * every point. Unlike the library's line chart, there is no highlighting on touch.
 */
public class LineChart extends AxisChart<LineContent> {

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawData(Canvas canvas) {
		for (int s = 0; s < data.getSeries().size(); s++) {
			LineSeries set = data.getSeries().get(s);
			Path path = new Path();
			for (int i = 0; i < set.getValues().size(); i++) {
				ChartValue e = set.getValues().get(i);
				if (i == 0) {
					path.moveTo(x(e.getIndex()), y(e.getValue()));
				} else {
					path.lineTo(x(e.getIndex()), y(e.getValue()));
				}
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(dp(set.getLineThickness()));
			paint.setColor(set.colorAt(0));
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			float r = dp(set.getDotRadius());
			for (ChartValue e : set.getValues()) {
				float px = x(e.getIndex()), py = y(e.getValue());
				paint.setColor(set.getDotColor());
				canvas.drawCircle(px, py, r, paint);
				paint.setColor(Color.WHITE);
				canvas.drawCircle(px, py, r / 2, paint);
				drawValue(canvas, set, e, s, px, py - r);
			}
		}
	}
}
