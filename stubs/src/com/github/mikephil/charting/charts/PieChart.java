// Stand-in for the chart library's pie chart (com.github.mikephil.charting.charts.PieChart in the
// first commit): slices, an optional hole with centre text; written for this app.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartValue;
import com.github.mikephil.charting.data.PieContent;
import com.github.mikephil.charting.data.PieSeries;

import java.util.List;

/**
 * Draws only the first series. Each slice's angle is its value's absolute share of the sum,
 * starting at rotationAngle, and the slice gap is cut out of each slice. Then it draws the
 * translucent ring and the hole, a label at each slice's middle angle, and the centre text wrapped
 * to 90% of the hole's width. Unlike the library's pie chart, it neither turns nor highlights on
 * touch.
 */
public class PieChart extends ChartView<PieContent> {

	/** 半径的百分比 */
	private float holeRadius = 50f, transparentCircleRadius = 55f;
	private float rotationAngle = 270f, centerTextSize = 12f;
	private boolean drawHole = true, drawCenterText = true, usePercentValues;
	private CharSequence centerText = "";
	private int centerTextColor = Color.BLACK;

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
	}

	public void setCenterText(CharSequence text) {
		centerText = text == null ? "" : text;
		invalidate();
	}

	/** 单位 dp */
	public void setCenterTextSize(float size) {
		centerTextSize = size;
	}

	public void setCenterTextColor(int color) {
		centerTextColor = color;
	}

	/** Where the first slice starts, in degrees clockwise from 3 o'clock (270 is the top). */
	public void setRotationAngle(float angle) {
		rotationAngle = angle;
	}

	/** Turning by touch; this stand-in has no touch handling, so it does nothing. */
	public void setRotationEnabled(boolean enabled) {
	}

	/** The value label formats then get each slice's share of the whole in percent. */
	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	@Override
	protected void collectLegend(List<Integer> colors, List<String> labels) {
		PieSeries set = data.getSeries().get(0);
		for (int i = 0; i < set.getValues().size() && i < data.getLabels().size(); i++) {
			colors.add(set.colorAt(i));
			labels.add(data.getLabels().get(i));
		}
	}

	@Override
	protected void drawChart(Canvas canvas, RectF area) {
		PieSeries set = data.getSeries().get(0);
		List<ChartValue> entries = set.getValues();
		float total = 0;
		for (ChartValue e : entries) {
			total += Math.abs(e.getValue());
		}
		float radius = Math.min(area.width(), area.height()) / 2, cx = area.centerX(), cy = area.centerY();
		if (total <= 0 || radius <= 0) {
			return;
		}
		RectF box = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		// 扇区间隔按外圆上的弧长换成角度
		float gap = (float) Math.toDegrees(set.getSliceGap() / radius);
		float angle = rotationAngle;
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < entries.size(); i++) {
			float sweep = Math.abs(entries.get(i).getValue()) / total * 360f;
			if (sweep > gap) {
				paint.setColor(set.colorAt(i));
				canvas.drawArc(box, angle + gap / 2, sweep - gap, true, paint);
			}
			angle += sweep;
		}
		float hole = radius * holeRadius / 100f;
		if (drawHole) {
			paint.setColor(Color.argb(105, 255, 255, 255));
			canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, hole, paint);
		}
		if (set.areLabelsShown()) {
			float textRadius = drawHole ? (radius + hole) / 2 : radius * 0.6f;
			angle = rotationAngle;
			for (int i = 0; i < entries.size(); i++) {
				ChartValue e = entries.get(i);
				float sweep = Math.abs(e.getValue()) / total * 360f;
				double mid = Math.toRadians(angle + sweep / 2);
				String text = valueLabel(set, usePercentValues ? Math.abs(e.getValue()) / total * 100f : e.getValue(), e, 0);
				drawText(canvas, text, cx + (float) Math.cos(mid) * textRadius, cy + (float) Math.sin(mid) * textRadius + dp(set.getLabelSize()) / 3,
						Paint.Align.CENTER, set.getLabelColor(), set.getLabelSize());
				angle += sweep;
			}
		}
		if (drawHole && drawCenterText && centerText.length() > 0) {
			TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(centerTextColor);
			textPaint.setTextSize(dp(centerTextSize));
			int width = (int) Math.max(1, hole * 2 * 0.9f);
			StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), textPaint, width)
					.setAlignment(Layout.Alignment.ALIGN_CENTER).build();
			canvas.save();
			canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
			layout.draw(canvas);
			canvas.restore();
		}
	}
}
