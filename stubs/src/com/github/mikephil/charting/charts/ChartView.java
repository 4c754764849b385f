// Stand-in for the chart library's base of the pie, line and bar charts: the View that holds what is
// drawn, the legend and the description; written for this app.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ChartPart;
import com.github.mikephil.charting.components.PlotArea;
import com.github.mikephil.charting.data.ChartContent;
import com.github.mikephil.charting.data.ChartValue;
import com.github.mikephil.charting.data.Series;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class ChartView<T extends ChartContent<? extends Series>> extends View {

	protected T data;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final PlotArea plotArea = new PlotArea();
	private final ChartPart legend = new ChartPart();
	private String description = "Description";

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(T data) {
		this.data = data;
		invalidate();
	}

	public T getData() {
		return data;
	}

	public void setDescription(String description) {
		this.description = description;
		invalidate();
	}

	public ChartPart getLegend() {
		return legend;
	}

	/**
	 * Called once the data is set (加载动画, with two times in ms); here the chart is drawn whole at
	 * once.
	 */
	public void animateLoad(int firstMs, int secondMs) {
		invalidate();
	}

	protected float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	/** Draws text with its baseline at y. */
	protected void drawText(Canvas canvas, String text, float x, float y, Paint.Align align, int color, float sizeDp) {
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(align);
		paint.setColor(color);
		paint.setTextSize(dp(sizeDp));
		canvas.drawText(text, x, y, paint);
	}

	/** The text for one value: the series' label format, or one decimal place. */
	protected String valueLabel(Series series, float value, ChartValue point, int seriesIndex) {
		if (series.getLabelFormat() != null) {
			return series.getLabelFormat().format(value, point, seriesIndex, plotArea);
		}
		return new DecimalFormat("###,###,##0.0").format(value);
	}

	/** The legend's items: each series' name in its first colour. */
	protected void collectLegend(List<Integer> colors, List<String> labels) {
		for (Series series : data.getSeries()) {
			if (series.getName() != null) {
				colors.add(series.colorAt(0));
				labels.add(series.getName());
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth(), h = getHeight();
		if (data == null || data.getSeries().isEmpty()) {
			drawText(canvas, "No chart data available.", w / 2, h / 2, Paint.Align.CENTER, Color.rgb(247, 189, 51), 12);
			return;
		}
		RectF area = plotArea.getRect();
		area.set(getPaddingLeft() + dp(10), getPaddingTop() + dp(10), w - getPaddingRight() - dp(10), h - getPaddingBottom() - dp(10));

		// 图例画在底部, 占去内容区下方的一行
		List<Integer> colors = new ArrayList<Integer>();
		List<String> labels = new ArrayList<String>();
		if (legend.isShown()) {
			collectLegend(colors, labels);
		}
		if (!labels.isEmpty()) {
			float size = legend.getTextSize(), box = dp(size * 0.8f), x = area.left;
			float base = area.bottom;
			for (int i = 0; i < labels.size(); i++) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(colors.get(i));
				canvas.drawRect(x, base - box, x + box, base, paint);
				x += box + dp(4);
				drawText(canvas, labels.get(i), x, base, Paint.Align.LEFT, legend.getTextColor(), size);
				x += paint.measureText(labels.get(i)) + dp(10);
			}
			area.bottom -= dp(size) + dp(8);
		}
		drawChart(canvas, area);
		if (description != null && description.length() > 0) {
			drawText(canvas, description, w - getPaddingRight() - dp(10), h - getPaddingBottom() - dp(10), Paint.Align.RIGHT, Color.BLACK, 8);
		}
	}

	/** Draws the data into area, which leaves room for the legend. */
	protected abstract void drawChart(Canvas canvas, RectF area);
}
