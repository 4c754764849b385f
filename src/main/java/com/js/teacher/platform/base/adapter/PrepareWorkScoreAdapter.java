/*
 * Builds the rows of a score list for one UnitInfo: position 0 is a total row built from the unit
 * itself, and each later position shows one TopicInfo from the unit's item list. The constructor
 * uses that item list as the backing data, or an empty list when the unit or its list is null.
 * getCount, getItem and getView therefore share one position scheme with an offset of one. getView
 * reuses recycled rows through a ViewHolder kept in the view tag. It picks each row's score text
 * and whether the uncorrected marker shows from the topic's counts.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.TopicInfo;
import com.js.teacher.platform.model.UnitInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class PrepareWorkScoreAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The same list object as the unit's item list, not a copy, so later changes to the unit's
	 * list are seen here.
	 */
	private ArrayList<TopicInfo> scores;
	private UnitInfo prepareWork;

	public PrepareWorkScoreAdapter(Context context, UnitInfo prepareWork) {
		this.context = context;
		this.prepareWork = prepareWork;
		if (prepareWork != null && prepareWork.getItemList() != null) {
			scores = prepareWork.getItemList();
		} else {
			scores = new ArrayList<TopicInfo>();
		}
	}

	/**
	 * Scans the unit's item list and returns true at the first topic whose total equals 1; an
	 * empty list returns false.
	 */
	private boolean hasCorrectedItem() {
		boolean flag = false;
		for (int i = 0; i < prepareWork.getItemList().size(); i++) {
			int total = prepareWork.getItemList().get(i).getTotal();
			if (total == 1) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * An empty list gives 0 rows, so no total row is drawn; three topics give 4 rows (the total
	 * row plus one per topic).
	 */
	@Override
	public int getCount() {
		// the first row shows the total score
		return 0 == scores.size() ? scores.size() : scores.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 is the total row; later rows use the same minus 1 offset as getView.
		return position == 0 ? prepareWork : scores.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			// Inflated without a parent; the holder set up below is stored as the tag so recycled
			// rows skip the findViewById lookups.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_prepare_work_score, null);
			holder.rootLayout = (LinearLayout) convertView
					.findViewById(R.id.item_prepare_work_score_root);
			ViewUtils.adaptLayout(holder.rootLayout);
			holder.scoreView = (TextView) convertView
					.findViewById(R.id.item_prepare_work_score);
			holder.textView = (TextView) convertView
					.findViewById(R.id.item_prepare_work_text);
			holder.uncorrectView = (ImageView) convertView
					.findViewById(R.id.item_prepare_work_uncorrect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position == 0) {
			String name = prepareWork.getName();
			// The total shows the unit name formatted as a percent only when some topic has both
			// total and question count equal to 1. For example, topics (total 1, count 0) and
			// (total 1, count 1) give the percent, but the first topic alone gives "--".
			if (hasCorrectedItem()) {
				boolean flag = false;
				for (int i = 0; i < scores.size(); i++) {
					int total = scores.get(i).getTotal();
					int questionCount = scores.get(i).getQuestionCount();
					if ((total == 1) && (questionCount == 1)) {
						flag = true;
					}
				}

				if (flag) {
					holder.scoreView.setText(FormatUtil.formatPercent(name));
				} else {
					holder.scoreView.setText("--");
				}

			} else {
				holder.scoreView.setText("--");
			}
			holder.textView.setText("总分");
			// The marker is hidden explicitly because a recycled topic row may have shown it.
			holder.uncorrectView.setVisibility(View.GONE);
		} else {
			holder.textView.setText(scores.get(position - 1).getTitle());
			String url = scores.get(position - 1).getContent();
			// The percent from the topic content is only a default; the branches below overwrite
			// the text for unsubmitted, empty and unscored topics.
			holder.scoreView.setText(FormatUtil.formatPercent(url));
			if (scores.get(position - 1).getQuestionCount() == 0) {
				holder.scoreView.setText("未交");
				holder.uncorrectView.setVisibility(View.GONE);
			} else {
				if (scores.get(position - 1).getTotal() == 0) {
					holder.scoreView.setText("0道题");
					holder.uncorrectView.setVisibility(View.GONE);
				} else {
					// With zero stars and no URL the text becomes the fixed placeholder and the
					// marker shows. With zero stars and a URL the percent stays and the marker
					// shows. With any stars the marker is hidden. Every branch sets the marker's
					// visibility so recycled rows never keep a stale state.
					if (scores.get(position - 1).getStarCount() == 0
							&& TextUtils.isEmpty(scores.get(position - 1)
									.getUrl())) {
						holder.scoreView.setText("无");
						holder.uncorrectView.setVisibility(View.VISIBLE);
					} else {
						if (scores.get(position - 1).getStarCount() == 0) {
							holder.uncorrectView.setVisibility(View.VISIBLE);
						} else {
							holder.uncorrectView.setVisibility(View.GONE);
						}
					}
				}
			}
		}

		return convertView;
	}

	private class ViewHolder {
		private LinearLayout rootLayout;
		private TextView textView;
		private TextView scoreView;
		private ImageView uncorrectView;
	}
}
