/*
 * Lists LessonInfo2 videos for an English assignment. Each row shows a title, an optional
 * description, a cover image and a check box, and a tap selects or clears all of that lesson's
 * ChoiceInfo items. Selection lives only in the items' order field: isChosen reads it, and the
 * click listener writes it and then refreshes the list. Subclasses in the package can pass their
 * own layout and add views through bindExtra, which getView calls last.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.ChoiceInfo;
import com.js.teacher.platform.model.LessonInfo2;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 布置英语练习：视频列表。点击条目选中/取消该资源的全部学习内容（order 为 1 表示选中）
 */
public class VideoAdapter extends BaseAdapter {

	protected Context context;
	private ArrayList<LessonInfo2> lessons;
	private int layoutId;

	public VideoAdapter(Context context, ArrayList<LessonInfo2> lessons) {
		this(context, lessons, R.layout.item_english_assign_video);
	}

	/**
	 * Package-private so subclasses can supply a row layout. That layout must contain the root,
	 * title, cover and check box ids used in getView; the content view may be absent.
	 */
	VideoAdapter(Context context, ArrayList<LessonInfo2> lessons, int layoutId) {
		this.context = context;
		this.lessons = lessons;
		this.layoutId = layoutId;
	}

	/**
	 * Swaps the backing list without refreshing. The new data shows once notifyDataSetChanged is
	 * called.
	 */
	public void setData(ArrayList<LessonInfo2> lessons) {
		this.lessons = lessons;
	}

	@Override
	public int getCount() {
		return lessons.size();
	}

	@Override
	public Object getItem(int position) {
		return lessons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 是否有学习内容被选中 */
	private boolean isChosen(LessonInfo2 lesson) {
		// A null item list counts as not chosen. One item with order 1 is enough: orders 0, 1, 0
		// give true.
		ArrayList<ChoiceInfo> choices = lesson.getItems();
		for (int i = 0; choices != null && i < choices.size(); i++) {
			if (choices.get(i).getOrder() == 1) {
				return true;
			}
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
			ViewUtils.adaptLayout((ViewGroup) convertView.findViewById(R.id.rl_item_english_assign_root));
		}
		final LessonInfo2 lesson = lessons.get(position);
		String title = lesson.getLessonId();
		((TextView) convertView.findViewById(R.id.tv_item_english_assign_title)).setText(FormatUtil.isBlankText(title) ? "" : title);
		TextView contentView = (TextView) convertView.findViewById(R.id.tv_item_english_assign_content);
		// A subclass layout may leave out the content view, so it is skipped when missing.
		if (contentView != null) {
			String content = lesson.getCover();
			contentView.setText(FormatUtil.isBlankText(content) ? "" : content);
		}
		FormatUtil.displayImage(lesson.getIntro(), (ImageView) convertView.findViewById(R.id.iv_item_english_assign_cover),
				ImageLoader.getInstance(), R.drawable.book_img_default);
		final boolean chosen = isChosen(lesson);
		((CheckBox) convertView.findViewById(R.id.cb_item_english_assign_check)).setChecked(chosen);
		// A new listener replaces the old one on every bind, so a recycled row acts on its current
		// lesson. The listener uses chosen as read at bind time. With orders 0, 1, 0 a tap sets
		// all three to 0; with all 0 it sets all to 1. The redraw then updates the check box.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<ChoiceInfo> choices = lesson.getItems();
				for (int i = 0; choices != null && i < choices.size(); i++) {
					choices.get(i).setOrder(chosen ? 0 : 1);
				}
				notifyDataSetChanged();
			}
		});
		bindExtra(convertView, position, lesson);
		return convertView;
	}

	/** 子类补充条目内容 */
	void bindExtra(View view, int position, LessonInfo2 lesson) {
	}
}
