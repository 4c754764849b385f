package com.js.teacher.platform.base.utils;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LabelAxis;
import com.github.mikephil.charting.data.ChartValue;
import com.github.mikephil.charting.data.LineContent;
import com.github.mikephil.charting.data.LineSeries;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.model.IndexParityValueFormatter;
import com.js.teacher.platform.base.model.PassThroughLabelFormatter;
import com.js.teacher.platform.base.model.PercentValueFormatter;
import com.js.teacher.platform.model.ScoreInfo2;
import com.js.teacher.platform.response.ScoreChartResponse;

import java.util.ArrayList;

/**
 * 学生成绩走势折线图：本人得分率与班级得分率(0~1，按百分数画)
 */
public class ScoreChartHelper {

	private Context context;
	private ArrayList<ScoreInfo2> scores;

	/** type：1 总成绩，2 主观题，3 客观题 */
	public ScoreChartHelper(Context context, ScoreChartResponse response, int type) {
		this.context = context;
		scores = type == 2 ? response.getSubjectiveChart()
				: type == 3 ? response.getObjectiveChart() : response.getTotalChart();
	}

	private LineSeries buildSet(ArrayList<ChartValue> yVals, String label, int colorId) {
		int color = context.getResources().getColor(colorId);
		LineSeries set = new LineSeries(yVals, label);
		set.setColor(color);
		set.setDotColor(color);
		set.setLineThickness(2f);
		set.setDotRadius(4f);
		set.setLabelColor(color);
		set.setLabelFormat(new IndexParityValueFormatter());
		return set;
	}

	public void showChart(LineChart chart) {
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<ChartValue> self = new ArrayList<ChartValue>();
		ArrayList<ChartValue> clazz = new ArrayList<ChartValue>();
		// Point i uses x index i, so each value lines up with the name at xVals[i].
		for (int i = 0; i < scores.size(); i++) {
			xVals.add(scores.get(i).getName());
			// Rates run from 0 to 1 and are multiplied by 100 to fit the 0 to 100 axis, e.g. 0.85
			// becomes 85.
			self.add(new ChartValue(scores.get(i).getScore() * 100f, i));
			clazz.add(new ChartValue(scores.get(i).getMaxScore() * 100f, i));
		}
		ArrayList<LineSeries> sets = new ArrayList<LineSeries>();
		sets.add(buildSet(self, "个人得分率", R.color.color_0dc5c5));
		sets.add(buildSet(clazz, "班级平均得分率", R.color.color_fda421));

		chart.setDescription("");
		LabelAxis xAxis = chart.getLabelAxis();
		xAxis.setAtBottom(true);
		xAxis.setGridLines(false);
		xAxis.setLabelFormat(new PassThroughLabelFormatter());
		// A fixed 0 to 100 range puts both lines on the same scale whatever the data.
		chart.getLeftAxis().setMin(0);
		chart.getLeftAxis().setMax(100);
		chart.getLeftAxis().setEvenLabels(6);
		chart.getLeftAxis().setLabelFormat(new PercentValueFormatter(false));
		// The right axis is hidden, so both series are read on the left axis.
		chart.getRightAxis().setShown(false);
		chart.setData(new LineContent(xVals, sets));
		chart.animateLoad(1000, 1000);
	}
}
