/*
 * Draws a two-slice donut chart of one percentage taken from a WorkDetailResponse2, with a
 * three-line caption in the hole. render builds the data and then configures the chart. The
 * context, chart and response are fixed at construction. render reads stats.getPercentage() twice,
 * once for the slice values and once for the caption. The percentage is treated as a value from 0
 * to 100, and the other slice is its complement.
 */
package com.js.teacher.platform.base.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.PlotArea;
import com.github.mikephil.charting.data.ChartValue;
import com.github.mikephil.charting.data.PieContent;
import com.github.mikephil.charting.data.PieSeries;
import com.github.mikephil.charting.formatter.ValueLabelFormat;
import com.js.teacher.platform.R;
import com.js.teacher.platform.response.WorkDetailResponse2;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class PieChartHelper {

    private Context context;
    private PieChart chart;
    private WorkDetailResponse2 stats;

    public PieChartHelper(Context context, WorkDetailResponse2 stats, PieChart chart) {
        this.context = context;
        this.stats = stats;
        this.chart = chart;
    }

    /**
     * Builds "超过了全班", the given text and "的同学" on three lines. Sizes are scaled pixels: at a scale
     * of 1.5 the outer lines get (int)(20*1.5+0.5)=30 px and the middle line gets
     * (int)(38*1.5+0.5)=57 px, bold and in color_0dc5c5. Each exclusive size span is set before
     * the next append, so text appended later does not take it on.
     */
    private SpannableStringBuilder buildCenterText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        String temp = "超过了全班";
        builder.append(temp);
        builder.append("\n");
        int start = builder.length();
        int sp20 = (int) (20 * ViewUtils.getScale() + 0.5);
        builder.setSpan(new AbsoluteSizeSpan(sp20), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_0dc5c5)), start, builder.length(), 0);
        int sp38 = (int) (38 * ViewUtils.getScale() + 0.5);
        builder.setSpan(new AbsoluteSizeSpan(sp38), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("\n");
        start = builder.length();
        temp = "的同学";
        builder.append(temp);
        builder.setSpan(new AbsoluteSizeSpan(sp20), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * count sets how many blank x labels are made. Slice 0 holds 100 minus the percentage and
     * slice 1 holds the percentage, so 65 gives 35 and 65.
     */
    private PieContent buildPieData(int count, float range) {
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            xVals.add("");
        }

        ArrayList<ChartValue> yVals1 = new ArrayList<ChartValue>();

        float otherCount = 100 - stats.getPercentage();
        float allCount = stats.getPercentage();
        yVals1.add(new ChartValue(otherCount, 0));
        yVals1.add(new ChartValue(allCount, 1));

        final PieSeries set1 = new PieSeries(yVals1, null);
        // The formatter returns an empty string, so the slice labels are blank.
        set1.setLabelFormat(new ValueLabelFormat() {
            @Override
            public String format(float value, ChartValue entry, int dataSetIndex,
                    PlotArea viewPortHandler) {
                String result = (int) value + "%";
                return "";
            }
        });

        set1.setSliceOffset(0);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Colors pair with entries by index: color_0dc5c5 for the complement at index 0 and
        // color_piechart_red for the percentage at index 1.
        colors.add(context.getResources().getColor(R.color.color_0dc5c5));
        colors.add(context.getResources().getColor(R.color.color_piechart_red));

        set1.setColors(colors);

        // Dividing densityDpi by 160 converts dp to px, so the gap is 5 dp, which is 15 px at 480
        // dpi.
        float w = context.getResources().getDisplayMetrics().densityDpi / 160.0f * 5f;
        set1.setSliceGap(w);

        return new PieContent(xVals, set1);
    }

    private void setupChart(PieChart chart, PieContent data) {

        chart.setHoleRadius(76f);
        chart.setTransparentCircleRadius(80f);
        chart.setDescription("");
        chart.setDrawCenterText(true);
        chart.setDrawHoleEnabled(true);//可以看见半全圆
        chart.setRotationAngle(270);//每次启动时，开始地方

        // disable rotation of the chart by touch
        chart.setRotationEnabled(false);
        chart.setUsePercentValues(true);

        chart.setCenterTextSize(FormatUtil.dpToPx(context, 14));
        chart.setCenterTextColor(context.getResources().getColor(R.color.color_1a1a1a));
        // The caption is FormatUtil.multiplyRounded of the percentage with "%" appended, then
        // styled by buildCenterText.
        chart.setCenterText(buildCenterText(FormatUtil.multiplyRounded("" + stats.getPercentage(), 1) + "%"));

        chart.setData(data);

        chart.getLegend().setShown(false); // 是否显示图例列

        chart.animateLoad(1000, 1000); // 加载动画
    }

    /**
     * Builds a two-entry data set and applies it together with the chart settings; calling it
     * again rebuilds both from the current stats.
     */
    public void render() {
        PieContent pieData = buildPieData(2, 100);
        setupChart(chart, pieData);
    }
}
