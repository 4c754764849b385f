/*
 * Feeds a grid of learning-mode cells from a list of RecordInfo entries. Each cell shows a mode
 * picture and either a row of up to five stars or a lock icon. getView inflates a cell only when
 * no recycled view is passed in, and caches its child views in a ChildViewHolder kept as the
 * view's tag. Each bind then runs loadModeIcon, which picks a drawable from the entry's total and
 * passes it with the remark URL to FormatUtil.displayImage. The entry's score then decides whether
 * the lock or the stars show and how many stars are lit.
 */
package com.js.teacher.platform.base.activity.english.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.model.RecordInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * 模式选择：子列表adapter
 */
public class ModeChildAdapter extends BaseAdapter {

	/**
	 * Used only to get a LayoutInflater when a new cell is inflated.
	 */
	private Context context;
	private ArrayList<RecordInfo> modes;
	/**
	 * Universal Image Loader's shared instance, handed to every FormatUtil.displayImage call made
	 * by this adapter.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ModeChildAdapter(Context context, ArrayList<RecordInfo> modes) {
		this.context = context;
		// The caller's list reference is stored as is, so entries the caller adds or removes later
		// change what getCount and getView see.
		this.modes = modes;
		// A null list becomes an empty one, so getCount returns 0 and the later modes.get calls
		// need no null check.
		if (modes == null)
			this.modes = new ArrayList<RecordInfo>();
	}

	/**
	 * 加载模式图片
	 */
	private void loadModeIcon(ChildViewHolder holder, int position) {

		// total is read as the mode type code and remark as the image URL; both are read again
		// from the list on every bind.
		int learnType = modes.get(position).getTotal();
		String url = modes.get(position).getRemark();

		// Several type codes share one drawable; for example 1, 6 and 14 all use the repeat image,
		// and 11 and 16 both use the read-only image. Any code not listed, such as 0 or 17, goes
		// to default and never calls displayImage, so the icon view is not updated for that row.
		switch (learnType) {
		case 1:
		case 6:
		case 14:
			// The drawable id chosen by the switch is the only argument that differs between
			// branches; the URL, view and loader are the same in each.
			FormatUtil.displayImage(url, holder.modeIcon, imageLoader, R.drawable.english_mode_repeat);
			break;
		case 2:
		case 7:
			FormatUtil.displayImage(url, holder.modeIcon, imageLoader, R.drawable.english_mode_read);
			break;
		case 3:
		case 8:
			FormatUtil.displayImage(url, holder.modeIcon, imageLoader, R.drawable.english_mode_selectandread);
			break;
		case 4:
		case 9:
			FormatUtil.displayImage(url, holder.modeIcon, imageLoader, R.drawable.english_mode_listenandselect);
			break;
		case 5:
		case 10:
			FormatUtil.displayImage(url, holder.modeIcon, imageLoader, R.drawable.english_mode_original);
			break;
		case 11:
		case 16:
			FormatUtil.displayImage(url, holder.modeIcon, imageLoader, R.drawable.english_mode_read_only);
			break;
		case 12:
			FormatUtil.displayImage(url, holder.modeIcon, imageLoader, R.drawable.english_mode_song);
			break;
		case 13:
			FormatUtil.displayImage(url, holder.modeIcon, imageLoader, R.drawable.english_mode_watch);
			break;
		case 15:
			FormatUtil.displayImage(url, holder.modeIcon, imageLoader, R.drawable.english_mode_dub);
			break;
		default:
			break;
		}
	}

	@Override
	public int getCount() {
		return modes.size();
	}

	@Override
	public Object getItem(int position) {
		return modes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the entries
		// themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChildViewHolder holder;

		// Inflation and findViewById run only for a new cell; a recycled cell reuses the holder
		// stored as its tag, so binding stays cheap while scrolling.
		if (convertView == null) {
			holder = new ChildViewHolder();
			// The layout is inflated without a parent, so the layout_ attributes on its root are
			// not applied from a parent; ViewUtils.adaptLayout then adjusts the root layout.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_english_select_mode_child_rv, null);
			LinearLayout rootLayout = (LinearLayout) convertView.findViewById(R.id.item_select_mode_child_ll_root);
			ViewUtils.adaptLayout(rootLayout);
			holder.modeIcon = (ImageView) convertView.findViewById(R.id.item_select_mode_child_iv_mode_name);
			holder.starGroup = (LinearLayout) convertView.findViewById(R.id.item_select_mode_child_ll_star_group);
			holder.star1 = (ImageView) convertView.findViewById(R.id.item_select_mode_child_iv_star1);
			holder.star2 = (ImageView) convertView.findViewById(R.id.item_select_mode_child_iv_star2);
			holder.star3 = (ImageView) convertView.findViewById(R.id.item_select_mode_child_iv_star3);
			holder.star4 = (ImageView) convertView.findViewById(R.id.item_select_mode_child_iv_star4);
			holder.star5 = (ImageView) convertView.findViewById(R.id.item_select_mode_child_iv_star5);
			holder.lockIcon = (ImageView) convertView.findViewById(R.id.item_select_mode_child_iv_lock);
			// The holder must be set as the tag here, because the else branch reads it back with a
			// cast on every recycled view.
			convertView.setTag(holder);
		} else
			holder = (ChildViewHolder) convertView.getTag();

		// 加载模式图片
		loadModeIcon(holder, position);

		// 设置星星个数
		switch (modes.get(position).getScore()) {
		// A score of 0, or any value outside 1 to 5 through default, hides the stars and shows the
		// lock. A score n from 1 to 5 lights the first n stars and grays the rest; for example, a
		// score of 3 gives stars 1 to 3 lit and stars 4 and 5 gray. Every branch sets both
		// visibilities, and every star branch sets all five backgrounds, so no state from a
		// recycled cell carries over.
		case 0:
			holder.starGroup.setVisibility(View.GONE);
			holder.lockIcon.setVisibility(View.VISIBLE);
			break;
		case 1:
			holder.starGroup.setVisibility(View.VISIBLE);
			holder.lockIcon.setVisibility(View.GONE);
			holder.star1.setBackgroundResource(R.drawable.english_mode_star);
			holder.star2.setBackgroundResource(R.drawable.english_mode_star_gray);
			holder.star3.setBackgroundResource(R.drawable.english_mode_star_gray);
			holder.star4.setBackgroundResource(R.drawable.english_mode_star_gray);
			holder.star5.setBackgroundResource(R.drawable.english_mode_star_gray);
			break;
		case 2:
			holder.starGroup.setVisibility(View.VISIBLE);
			holder.lockIcon.setVisibility(View.GONE);
			holder.star1.setBackgroundResource(R.drawable.english_mode_star);
			holder.star2.setBackgroundResource(R.drawable.english_mode_star);
			holder.star3.setBackgroundResource(R.drawable.english_mode_star_gray);
			holder.star4.setBackgroundResource(R.drawable.english_mode_star_gray);
			holder.star5.setBackgroundResource(R.drawable.english_mode_star_gray);
			break;
		case 3:
			holder.starGroup.setVisibility(View.VISIBLE);
			holder.lockIcon.setVisibility(View.GONE);
			holder.star1.setBackgroundResource(R.drawable.english_mode_star);
			holder.star2.setBackgroundResource(R.drawable.english_mode_star);
			holder.star3.setBackgroundResource(R.drawable.english_mode_star);
			holder.star4.setBackgroundResource(R.drawable.english_mode_star_gray);
			holder.star5.setBackgroundResource(R.drawable.english_mode_star_gray);
			break;
		case 4:
			holder.starGroup.setVisibility(View.VISIBLE);
			holder.lockIcon.setVisibility(View.GONE);
			holder.star1.setBackgroundResource(R.drawable.english_mode_star);
			holder.star2.setBackgroundResource(R.drawable.english_mode_star);
			holder.star3.setBackgroundResource(R.drawable.english_mode_star);
			holder.star4.setBackgroundResource(R.drawable.english_mode_star);
			holder.star5.setBackgroundResource(R.drawable.english_mode_star_gray);
			break;
		case 5:
			holder.starGroup.setVisibility(View.VISIBLE);
			holder.lockIcon.setVisibility(View.GONE);
			holder.star1.setBackgroundResource(R.drawable.english_mode_star);
			holder.star2.setBackgroundResource(R.drawable.english_mode_star);
			holder.star3.setBackgroundResource(R.drawable.english_mode_star);
			holder.star4.setBackgroundResource(R.drawable.english_mode_star);
			holder.star5.setBackgroundResource(R.drawable.english_mode_star);
			break;
		default:
			holder.starGroup.setVisibility(View.GONE);
			holder.lockIcon.setVisibility(View.VISIBLE);
			break;
		}
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated cell; getView fills it and stores it as the
	 * view tag.
	 */
	private class ChildViewHolder {

		ImageView modeIcon;
		LinearLayout starGroup;
		ImageView star1;
		ImageView star2;
		ImageView star3;
		ImageView lockIcon;
		ImageView star4;
		ImageView star5;
	}
}
