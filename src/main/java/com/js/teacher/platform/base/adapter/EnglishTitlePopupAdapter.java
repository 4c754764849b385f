/*
 * Feeds a fixed three-entry popup menu. Each row is an icon and a label taken from two parallel
 * resource arrays, with position n using iconIds[n] and textIds[n].
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.util.ViewUtils;

public class EnglishTitlePopupAdapter extends BaseAdapter {

	/**
	 * Order matches textIds entry for entry, so adding a menu item means adding to both arrays at
	 * the same index.
	 */
	private int[] iconIds = { R.drawable.btn_english_title_send, R.drawable.btn_english_list_check,
			R.drawable.btn_english_title_score };

	private int[] textIds = { R.string.english_popup_001, R.string.english_popup_002, R.string.english_popup_003, };

	private Context context;

	public EnglishTitlePopupAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count follows textIds, so an icon array shorter than it would throw when a row is
		// bound.
		return textIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed string resource id, not the text itself.
		return textIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EnglishTitlePopupHolder holder = null;
		if (convertView == null) {
			holder = new EnglishTitlePopupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_english_title_popup, null);
			holder.rootView = (LinearLayout) convertView.findViewById(R.id.rl_english_title_popup_background);
			ViewUtils.adaptLayout(holder.rootView);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_english_title_popup_icon);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_english_title_popup_text);
			convertView.setTag(holder);
		} else {
			holder = (EnglishTitlePopupHolder) convertView.getTag();
		}

		holder.iconView.setImageResource(iconIds[position]);
		// setText with an int treats it as a string resource id, which is what textIds holds.
		holder.textView.setText(textIds[position]);

		return convertView;
	}

	class EnglishTitlePopupHolder {
		LinearLayout rootView;
		ImageView iconView;
		TextView textView;
	}

}
