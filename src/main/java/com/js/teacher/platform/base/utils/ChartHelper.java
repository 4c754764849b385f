/*
 * Draws homework-report charts: a bar chart counting scores in five bands, and three ring pie
 * charts for submission, star-progress and signing counts. The pie methods only choose counts and
 * colour resources. They share drawPie, which builds the series, sets the slice gap and hole, and
 * loads the data with an animation.
 */
package com.js.teacher.platform.base.utils;

import android.content.Context;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.LabelAxis;
import com.github.mikephil.charting.components.PlotArea;
import com.github.mikephil.charting.data.BarContent;
import com.github.mikephil.charting.data.ChartValue;
import com.github.mikephil.charting.data.PieContent;
import com.github.mikephil.charting.data.PieSeries;
import com.github.mikephil.charting.data.Series;
import com.github.mikephil.charting.formatter.ValueLabelFormat;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.model.PassThroughLabelFormatter;
import com.js.teacher.platform.base.model.PercentValueFormatter;
import com.js.teacher.platform.model.ChartProgressInfo;
import com.js.teacher.platform.model.ChartScoreInfo;

import java.util.ArrayList;

/**
 * 作业报告的图表：分数段柱状图，提交、进阶、签字情况饼图
 */
public class ChartHelper {

	/** 分数段，与成绩详情页(ChartDetailActivity)的分段一致 */
	private static final String[] SCORE_BANDS = { "<30", "30~60", "60~80", "80~90", "90~100" };

	/**
	 * Used only to read colour and display-density resources.
	 */
	private Context context;

	public ChartHelper(Context context) {
		this.context = context;
	}

	private int color(int id) {
		return context.getResources().getColor(id);
	}

	/** 人数取整显示 */
	private ValueLabelFormat countFormat() {
		return new ValueLabelFormat() {
			@Override
			public String format(float value, ChartValue point, int seriesIndex, PlotArea plotArea) {
				// The cast drops any fraction, so 3.0 shows as 3. Bar values are whole head
				// counts.
				return (int) value + "";
			}
		};
	}

	/**
	 * 分数段人数柱状图；scoreType为"1"时按分数，否则成绩是得分率(0~1)，先乘100
	 */
	public void drawBarChart(BarChart chart, ArrayList<ChartScoreInfo> scores, String scoreType) {
		// counts[i] holds the number of entries falling in SCORE_BANDS[i].
		int[] counts = new int[SCORE_BANDS.length];
		for (ChartScoreInfo info : scores) {
			// A rate of 0.85 with scoreType other than "1" becomes 85 and lands in band 3,
			// "80~90". A raw score of 85 with scoreType "1" lands there too.
			float grade = "1".equals(scoreType) ? info.getGradeSelf() : info.getGradeSelf() * 100f;
			// Each band includes its lower bound and excludes its upper one, except the last,
			// which includes 100. Negative grades fall in the first band, and grades above 100 are
			// not counted.
			if (grade < 30) {
				counts[0]++;
			} else if (grade < 60) {
				counts[1]++;
			} else if (grade < 80) {
				counts[2]++;
			} else if (grade < 90) {
				counts[3]++;
			} else if (grade <= 100) {
				counts[4]++;
			}
		}
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<ChartValue> yVals = new ArrayList<ChartValue>();
		for (int i = 0; i < counts.length; i++) {
			xVals.add(SCORE_BANDS[i]);
			// Each ChartValue pairs a band's count with its x index, matching the label at the
			// same index in xVals.
			yVals.add(new ChartValue(counts[i], i));
		}
		Series set = new Series(yVals, null);
		set.setColor(color(R.color.color_0dc5c5));
		set.setLabelFormat(countFormat());
		set.setLabelColor(color(R.color.color_666666));

		chart.setDescription("");
		chart.getLegend().setShown(false);
		LabelAxis xAxis = chart.getLabelAxis();
		xAxis.setAtBottom(true);
		xAxis.setGridLines(false);
		xAxis.setLabelFormat(new PassThroughLabelFormatter());
		// The count axis starts at 0 rather than at the smallest bar.
		chart.getLeftAxis().setMin(0);
		chart.getLeftAxis().setLabelFormat(new PercentValueFormatter(false));
		chart.getRightAxis().setShown(false);
		chart.setData(new BarContent(xVals, set));
		chart.animateLoad(1000, 1000);
	}

	/** 饼图：各扇区按给定人数，扇区无文字 */
	private void drawPie(PieChart chart, int[] counts, int[] colorIds) {
		// xVals gets one empty label per slice, so slices carry no text. counts and colorIds must
		// have the same length; colours are matched by index.
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<ChartValue> yVals = new ArrayList<ChartValue>();
		ArrayList<Integer> colors = new ArrayList<Integer>();
		for (int i = 0; i < counts.length; i++) {
			xVals.add("");
			yVals.add(new ChartValue(counts[i], i));
			colors.add(color(colorIds[i]));
		}
		PieSeries set = new PieSeries(yVals, null);
		set.setColors(colors);
		set.setLabelsShown(false);
		set.setSliceOffset(0);
		// The gap is 2 density-independent pixels converted to pixels, for example 6 px at density
		// 3.
		set.setSliceGap(context.getResources().getDisplayMetrics().density * 2f);

		chart.setDescription("");
		chart.setHoleRadius(60f);
		chart.setTransparentCircleRadius(64f);
		chart.setDrawHoleEnabled(true);
		chart.setDrawCenterText(false);
		chart.setRotationAngle(270);
		chart.setRotationEnabled(false);
		chart.getLegend().setShown(false);
		chart.setData(new PieContent(xVals, set));
		chart.animateLoad(1000, 1000);
	}

	/** 提交情况：未交、补交、按时提交 */
	public void drawNotSubmittedPie(PieChart chart, int notCommit, int supple, int commit) {
		// Order is not submitted, late, on time, each with the colour resource at the same index.
		drawPie(chart, new int[] { notCommit, supple, commit },
				new int[] { R.color.color_piechart_red, R.color.color_fda421, R.color.color_0dc5c5 });
	}

	/** 进阶完成情况：未交、1星、2星、3星 */
	public void drawCompletedPie(PieChart chart, ArrayList<ChartProgressInfo> progressInfos, int unfinished,
			int oneStar, int twoStar, int threeStar) {
		// The four counts are drawn in the order unfinished, one, two and three stars, each with
		// the colour resource at the same index.
		drawPie(chart, new int[] { unfinished, oneStar, twoStar, threeStar },
				new int[] { R.color.color_piechart_red, R.color.color_fda421, R.color.color_ad67f5, R.color.color_0dc5c5 });
	}

	/** 签字情况：未签字、已签字 */
	public void drawUnsignedPie(PieChart chart, int unsigned, int signed) {
		// Unsigned comes first, then signed, each with the colour at the same index.
		drawPie(chart, new int[] { unsigned, signed },
				new int[] { R.color.color_piechart_red, R.color.color_0dc5c5 });
	}
}
