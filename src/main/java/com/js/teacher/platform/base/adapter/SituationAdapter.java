/*
 * Binds one cell per question in an answer summary. Each cell shows a ring whose progress and
 * color come from the question's score rate, held as a string fraction. The text shows "第N题" with
 * the question title. A blank rate shows an empty gray "未批" ring instead of a percentage.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.view.TopicCircleView;
import com.js.teacher.platform.model.WorkListInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * 答题情况中的题目格子：圆环显示该题得分率，颜色按图例分 高(>=80%)、中(>=60%)、低、未批阅(无得分率)
 */
public class SituationAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<WorkListInfo> topics;

	public SituationAdapter(Context context, ArrayList<WorkListInfo> topics) {
		this.context = context;
		this.topics = topics;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_line_situation, null);
			ViewUtils.adaptLayout((ViewGroup) convertView.findViewById(R.id.item_line_situation_root));
		}
		WorkListInfo topic = topics.get(position);
		((TextView) convertView.findViewById(R.id.item_line_situation_title)).setText("第" + topic.getWorkTitle() + "题");
		TopicCircleView circle = (TopicCircleView) convertView.findViewById(R.id.item_line_situation_circleview);
		String ratings = topic.getWorkRatings();
		int color;
		// A blank rate means not yet marked, so progress is reset to 0 for recycled cells.
		if (FormatUtil.isBlankText(ratings)) {
			color = R.color.color_b3b3b3;
			circle.setmSelfProgress(0);
			circle.setmInnerText("未批");
		} else {
			// The rate is a fraction: "0.75" gives 75 progress and falls in the middle band, since
			// 0.75 >= 0.6 but < 0.8.
			float rate = FormatUtil.parseFloatSafe(ratings);
			color = rate >= 0.8f ? R.color.color_0dc5c5 : rate >= 0.6f ? R.color.color_fda421 : R.color.color_ee4c4c;
			circle.setmSelfProgress(rate * 100);
			circle.setmInnerText(FormatUtil.formatPercent(ratings));
		}
		// Ring and inner text share one color so the band reads the same in both.
		circle.setmCircleColor(context.getResources().getColor(color));
		circle.setmInnerTextColor(context.getResources().getColor(color));
		// The custom view is redrawn by hand after its setters, so a recycled cell does not keep
		// the old ring.
		circle.invalidate();
		return convertView;
	}
}
