// Stand-in for the chart library's base of the line and bar charts: axes, grid and labels; written
// for this app.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LabelAxis;
import com.github.mikephil.charting.components.ValueAxis;
import com.github.mikephil.charting.data.ChartContent;
import com.github.mikephil.charting.data.ChartValue;
import com.github.mikephil.charting.data.Series;

import java.util.List;
import java.util.Locale;

/**
 * Lays out the value axis and the labels, then hands the plot rectangle to drawData. drawChart
 * sets area, yMin, yMax and slot from the data and the left axis, shrinks area to fit the labels,
 * draws the grid and the labels, and calls drawData last, so x() and y() are only valid from there
 * on. The right axis uses the left axis's range and steps; only its format and text differ. Unlike
 * the library's bar and line charts, nothing here handles touch, zoom or scrolling.
 */
public abstract class AxisChart<T extends ChartContent<? extends Series>> extends ChartView<T> {

	private final LabelAxis labelAxis = new LabelAxis();
	private final ValueAxis leftAxis = new ValueAxis(), rightAxis = new ValueAxis();
	/** 当前绘图区与纵轴范围, 供 drawData 换算坐标 */
	protected RectF area;
	protected float yMin, yMax, slot;

	public AxisChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LabelAxis getLabelAxis() {
		return labelAxis;
	}

	public ValueAxis getLeftAxis() {
		return leftAxis;
	}

	public ValueAxis getRightAxis() {
		return rightAxis;
	}

	/** Centre of the slot of x index i. */
	protected float x(int i) {
		return area.left + (i + 0.5f) * slot;
	}

	protected float y(float value) {
		return area.bottom - (value - yMin) / (yMax - yMin) * area.height();
	}

	private String yLabel(ValueAxis axis, float value, float step) {
		if (axis.getLabelFormat() != null) {
			return axis.getLabelFormat().format(value, axis);
		}
		int digits = step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step));
		return String.format(Locale.US, "%." + digits + "f", value);
	}

	@Override
	protected void drawChart(Canvas canvas, RectF area) {
		this.area = area;
		// 纵轴范围: 数据范围(含 0), 顶部留 10%, 未强制时取整齐的步长
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (Series series : data.getSeries()) {
			for (ChartValue v : series.getValues()) {
				min = Math.min(min, v.getValue());
				max = Math.max(max, v.getValue());
			}
		}
		if (min > max) {
			min = max = 0;
		}
		min = leftAxis.getMin() != null ? leftAxis.getMin() : Math.min(0, min);
		max = leftAxis.getMax() != null ? leftAxis.getMax() : max + (max - min) * 0.1f;
		if (max <= min) {
			max = min + 1;
		}
		int count = leftAxis.getLabelCount();
		float step = (max - min) / (count - 1), first = min;
		if (!leftAxis.hasEvenLabels()) {
			// 标签落在整齐的间隔上: 1..5 或 10 乘以 10 的幂
			double raw = (max - min) / count, mag = Math.pow(10, Math.floor(Math.log10(raw)));
			double interval = Math.ceil(raw / mag) * mag;
			step = (float) (interval / mag > 5 ? 10 * mag : interval);
			first = (float) Math.ceil(min / step) * step;
		}
		yMin = min;
		yMax = max;
		int labels = (int) Math.floor((max - first) / step + 0.001) + 1;

		// 两侧纵轴标签与横轴标签所占的位置
		float leftW = 0, rightW = 0;
		for (int i = 0; i < labels; i++) {
			paint.setTextSize(dp(leftAxis.getTextSize()));
			leftW = Math.max(leftW, paint.measureText(yLabel(leftAxis, first + i * step, step)));
			paint.setTextSize(dp(rightAxis.getTextSize()));
			rightW = Math.max(rightW, paint.measureText(yLabel(rightAxis, first + i * step, step)));
		}
		if (leftAxis.isShown()) {
			area.left += leftW + dp(6);
		}
		if (rightAxis.isShown()) {
			area.right -= rightW + dp(6);
		}
		float xText = dp(labelAxis.getTextSize());
		boolean bottom = labelAxis.isAtBottom();
		if (labelAxis.isShown()) {
			if (bottom) {
				area.bottom -= xText + dp(6);
			} else {
				area.top += xText + dp(6);
			}
		}
		// 为数值文字留出顶部空间
		area.top += dp(4);
		List<String> xLabels = data.getLabels();
		int n = Math.max(1, xLabels.size());
		slot = area.width() / n;

		paint.setStrokeWidth(1);
		for (int i = 0; i < labels; i++) {
			float v = first + i * step, py = y(v);
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(area.left, py, area.right, py, paint);
			if (leftAxis.isShown()) {
				drawText(canvas, yLabel(leftAxis, v, step), area.left - dp(4), py + xText / 3, Paint.Align.RIGHT, leftAxis.getTextColor(), leftAxis.getTextSize());
			}
			if (rightAxis.isShown()) {
				drawText(canvas, yLabel(rightAxis, v, step), area.right + dp(4), py + xText / 3, Paint.Align.LEFT, rightAxis.getTextColor(), rightAxis.getTextSize());
			}
		}
		if (labelAxis.isShown()) {
			// 标签放不下时隔几个画一个
			float widest = 0;
			paint.setTextSize(xText);
			for (int i = 0; i < xLabels.size(); i++) {
				widest = Math.max(widest, paint.measureText(xLabel(i)));
			}
			int skip = Math.max(1, (int) Math.ceil((widest + dp(4)) / slot));
			for (int i = 0; i < xLabels.size(); i += skip) {
				float px = x(i);
				if (labelAxis.hasGridLines()) {
					paint.setColor(Color.LTGRAY);
					canvas.drawLine(px, area.top, px, area.bottom, paint);
				}
				drawText(canvas, xLabel(i), px, bottom ? area.bottom + dp(4) + xText : area.top - dp(8), Paint.Align.CENTER, labelAxis.getTextColor(), labelAxis.getTextSize());
			}
		}
		paint.setColor(Color.GRAY);
		float lineY = bottom ? area.bottom : area.top;
		canvas.drawLine(area.left, lineY, area.right, lineY, paint);
		if (leftAxis.isShown()) {
			canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
		}
		if (rightAxis.isShown()) {
			canvas.drawLine(area.right, area.top, area.right, area.bottom, paint);
		}
		drawData(canvas);
	}

	private String xLabel(int i) {
		String label = data.getLabels().get(i);
		return labelAxis.getLabelFormat() != null ? labelAxis.getLabelFormat().format(label, i, plotArea) : label;
	}

	/** Draws a value's text just above the point (px, py). */
	protected void drawValue(Canvas canvas, Series series, ChartValue point, int seriesIndex, float px, float py) {
		if (series.areLabelsShown()) {
			drawText(canvas, valueLabel(series, point.getValue(), point, seriesIndex), px, py - dp(5), Paint.Align.CENTER,
					series.getLabelColor(), series.getLabelSize());
		}
	}

	/** Draws the lines or bars once area, yMin, yMax and slot are set. */
	protected abstract void drawData(Canvas canvas);
}
