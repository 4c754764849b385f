package com.js.teacher.platform.base.utils;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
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

	private LineDataSet buildSet(ArrayList<Entry> yVals, String label, int colorId) {
		int color = context.getResources().getColor(colorId);
		LineDataSet set = new LineDataSet(yVals, label);
		set.setColor(color);
		set.setCircleColor(color);
		set.setLineWidth(2f);
		set.setCircleRadius(4f);
		set.setValueTextColor(color);
		set.setFormatter(new IndexParityValueFormatter());
		return set;
	}

	public void showChart(LineChart chart) {
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> self = new ArrayList<Entry>();
		ArrayList<Entry> clazz = new ArrayList<Entry>();
		for (int i = 0; i < scores.size(); i++) {
			xVals.add(scores.get(i).getName());
			self.add(new Entry(scores.get(i).getScore() * 100f, i));
			clazz.add(new Entry(scores.get(i).getMaxScore() * 100f, i));
		}
		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		sets.add(buildSet(self, "个人得分率", R.color.color_0dc5c5));
		sets.add(buildSet(clazz, "班级平均得分率", R.color.color_fda421));

		chart.setDescription("");
		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setFormatter(new PassThroughLabelFormatter());
		chart.getAxisLeft().setAxisMinValue(0);
		chart.getAxisLeft().setAxisMaxValue(100);
		chart.getAxisLeft().setLabelCount(6, true);
		chart.getAxisLeft().setFormatter(new PercentValueFormatter(false));
		chart.getAxisRight().setShown(false);
		chart.setData(new LineData(xVals, sets));
		chart.animateLoad(1000, 1000);
	}
}
