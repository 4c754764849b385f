/*
 * Binds spoken-work score cells for a homework report. Cell 0 shows the total score, and each
 * later cell shows one sub-item of spokenWork. The score strings come from the name fields, and
 * sub-item types come from their ids. getName maps those ids to labels and is public so callers
 * can label cells the same way.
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
import com.js.teacher.platform.model.ChapterInfo3;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

/**
 * 作业报告中的口语题：第0格为总分，其后每格一项口语(位置减1)
 */
public class SpokenWorkAdapter extends BaseAdapter {

	/** 口语类型 1~3 的名称 */
	private static final String[] TYPE_NAMES = { "单词", "句子", "课文" };

	private ChapterInfo3 spokenWork;
	private Context context;

	public SpokenWorkAdapter(ChapterInfo3 spokenWork, Context context) {
		this.spokenWork = spokenWork;
		this.context = context;
	}

	@Override
	public int getCount() {
		// One more than the sub-items, to make room for the total cell; a null sub-list is not
		// handled.
		return spokenWork.getSubList().size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Cell 0 stands for the whole work; cell n maps to sub-item n - 1.
		return position == 0 ? spokenWork : spokenWork.getSubList().get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_prepare_work_score, null);
			ViewUtils.adaptLayout((LinearLayout) convertView.findViewById(R.id.item_prepare_work_score_root));
		}
		TextView nameText = (TextView) convertView.findViewById(R.id.item_prepare_work_text);
		TextView scoreText = (TextView) convertView.findViewById(R.id.item_prepare_work_score);
		// The uncorrected marker is hidden in every cell; spoken scores here are shown without
		// that state.
		convertView.findViewById(R.id.item_prepare_work_uncorrect).setVisibility(View.GONE);
		if (position == 0) {
			nameText.setText("总分");
			// The total score string is stored in the work's name field.
			scoreText.setText(FormatUtil.formatPercent(spokenWork.getName()));
		} else {
			nameText.setText(getName(position));
			scoreText.setText(FormatUtil.formatPercent(spokenWork.getSubList().get(position - 1).getName()));
		}
		return convertView;
	}

	/** 第 position 格(大于0)中所示的口语类型名 */
	public String getName(int position) {
		// Id "2" gives "句子"; any value outside 1 to 3 falls back to "口语".
		int type = FormatUtil.parseIntSafe(spokenWork.getSubList().get(position - 1).getId());
		return type >= 1 && type <= TYPE_NAMES.length ? TYPE_NAMES[type - 1] : "口语";
	}
}
