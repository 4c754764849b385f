// Stand-in for MPAndroidChart's BarLineChartBase (axes, grid and labels of line and bar charts),
// written for this app.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;
import java.util.Locale;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
	/** 当前绘图区与纵轴范围, 供 drawData 换算坐标 */
	protected RectF area;
	protected float yMin, yMax, slot;

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	/** Centre of the slot of x index i. */
	protected float x(int i) {
		return area.left + (i + 0.5f) * slot;
	}

	protected float y(float value) {
		return area.bottom - (value - yMin) / (yMax - yMin) * area.height();
	}

	private String yLabel(YAxis axis, float value, float step) {
		if (axis.getFormatter() != null) {
			return axis.getFormatter().format(value, axis);
		}
		int digits = step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step));
		return String.format(Locale.US, "%." + digits + "f", value);
	}

	@Override
	protected void drawChart(Canvas canvas, RectF area) {
		this.area = area;
		// 纵轴范围: 数据范围(含 0), 顶部留 10%, 未强制时取整齐的步长
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (DataSet<? extends Entry> set : data.getDataSets()) {
			for (Entry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
			}
		}
		if (min > max) {
			min = max = 0;
		}
		min = axisLeft.getAxisMinValue() != null ? axisLeft.getAxisMinValue() : Math.min(0, min);
		max = axisLeft.getAxisMaxValue() != null ? axisLeft.getAxisMaxValue() : max + (max - min) * 0.1f;
		if (max <= min) {
			max = min + 1;
		}
		int count = axisLeft.getLabelCount();
		float step = (max - min) / (count - 1), first = min;
		if (!axisLeft.isForceLabelsEnabled()) {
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
			paint.setTextSize(dp(axisLeft.getTextSize()));
			leftW = Math.max(leftW, paint.measureText(yLabel(axisLeft, first + i * step, step)));
			paint.setTextSize(dp(axisRight.getTextSize()));
			rightW = Math.max(rightW, paint.measureText(yLabel(axisRight, first + i * step, step)));
		}
		if (axisLeft.isShown()) {
			area.left += leftW + dp(6);
		}
		if (axisRight.isShown()) {
			area.right -= rightW + dp(6);
		}
		float xText = dp(xAxis.getTextSize());
		boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
		if (xAxis.isShown()) {
			if (bottom) {
				area.bottom -= xText + dp(6);
			} else {
				area.top += xText + dp(6);
			}
		}
		// 为数值文字留出顶部空间
		area.top += dp(4);
		List<String> xVals = data.getXVals();
		int n = Math.max(1, xVals.size());
		slot = area.width() / n;

		paint.setStrokeWidth(1);
		for (int i = 0; i < labels; i++) {
			float v = first + i * step, py = y(v);
			if (axisLeft.isDrawGridLinesEnabled()) {
				paint.setColor(axisLeft.getGridColor());
				canvas.drawLine(area.left, py, area.right, py, paint);
			}
			if (axisLeft.isShown()) {
				drawText(canvas, yLabel(axisLeft, v, step), area.left - dp(4), py + xText / 3, Paint.Align.RIGHT, axisLeft.getTextColor(), axisLeft.getTextSize());
			}
			if (axisRight.isShown()) {
				drawText(canvas, yLabel(axisRight, v, step), area.right + dp(4), py + xText / 3, Paint.Align.LEFT, axisRight.getTextColor(), axisRight.getTextSize());
			}
		}
		if (xAxis.isShown()) {
			// 标签放不下时隔几个画一个
			float widest = 0;
			paint.setTextSize(xText);
			for (int i = 0; i < xVals.size(); i++) {
				widest = Math.max(widest, paint.measureText(xLabel(i)));
			}
			int skip = Math.max(1, (int) Math.ceil((widest + dp(4)) / slot));
			for (int i = 0; i < xVals.size(); i += skip) {
				float px = x(i);
				if (xAxis.isDrawGridLinesEnabled()) {
					paint.setColor(xAxis.getGridColor());
					canvas.drawLine(px, area.top, px, area.bottom, paint);
				}
				drawText(canvas, xLabel(i), px, bottom ? area.bottom + dp(4) + xText : area.top - dp(8), Paint.Align.CENTER, xAxis.getTextColor(), xAxis.getTextSize());
			}
		}
		paint.setColor(Color.GRAY);
		if (xAxis.isDrawAxisLineEnabled()) {
			float py = bottom ? area.bottom : area.top;
			canvas.drawLine(area.left, py, area.right, py, paint);
		}
		if (axisLeft.isShown() && axisLeft.isDrawAxisLineEnabled()) {
			canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
		}
		if (axisRight.isShown() && axisRight.isDrawAxisLineEnabled()) {
			canvas.drawLine(area.right, area.top, area.right, area.bottom, paint);
		}
		drawData(canvas);
	}

	private String xLabel(int i) {
		String label = data.getXVals().get(i);
		return xAxis.getFormatter() != null ? xAxis.getFormatter().format(label, i, viewPortHandler) : label;
	}

	/** Draws a value's text just above the point (px, py). */
	protected void drawValue(Canvas canvas, DataSet<?> set, Entry entry, int dataSetIndex, float px, float py) {
		if (set.isDrawValuesEnabled()) {
			drawText(canvas, formatValue(set, entry.getVal(), entry, dataSetIndex), px, py - dp(5), Paint.Align.CENTER,
					set.getValueTextColor(), set.getValueTextSize());
		}
	}

	/** Draws the lines or bars once area, yMin, yMax and slot are set. */
	protected abstract void drawData(Canvas canvas);
}
