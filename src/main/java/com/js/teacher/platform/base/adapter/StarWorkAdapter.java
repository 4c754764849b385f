/*
 * Feeds a grid of star-level rows from the star list inside one PagedInfo. Every count, item and
 * row reads that list afresh, so changes to it show once the grid redraws. Each row shows the
 * label from getName, a percentage formatted from the record's name field, and the unreviewed
 * marker.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.PagedInfo;
import com.js.teacher.platform.model.RecordInfo2;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

/**
 * 作业报告中的星级题：每格一个星级，显示星级名与得分率；未批阅时显示未批标记
 */
public class StarWorkAdapter extends BaseAdapter {

	private PagedInfo starWork;
	private Context context;

	public StarWorkAdapter(PagedInfo starWork, Context context) {
		this.starWork = starWork;
		this.context = context;
	}

	@Override
	public int getCount() {
		return starWork.getStarList().size();
	}

	@Override
	public Object getItem(int position) {
		return starWork.getStarList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and ViewUtils.adaptLayout run only for a new view. A recycled view already has
		// both, and its texts and marker are overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_prepare_work_score, null);
			ViewUtils.adaptLayout((LinearLayout) convertView.findViewById(R.id.item_prepare_work_score_root));
		}
		// Both text views and the marker visibility are set on every bind, in both directions, so
		// a recycled row carries nothing over from the position it showed before.
		RecordInfo2 star = starWork.getStarList().get(position);
		((TextView) convertView.findViewById(R.id.item_prepare_work_text)).setText(getName(position));
		((TextView) convertView.findViewById(R.id.item_prepare_work_score)).setText(FormatUtil.formatPercent(star.getName()));
		// score 为批阅状态，0 未批阅
		convertView.findViewById(R.id.item_prepare_work_uncorrect).setVisibility(star.getScore() == 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/** 格中所示的星级名 */
	public String getName(int position) {
		// id 为星级类型 1~3
		return starWork.getStarList().get(position).getId() + "星题";
	}
}
