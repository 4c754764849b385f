/*
 * Lists key/value options as text rows. The row whose key equals the selected key gets a visible
 * check icon and a distinct title color. Selection is held only as that key string. Changing it
 * through setSelectedKey or setItems takes effect the next time the rows are redrawn; neither
 * setter triggers a redraw by itself.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.KeyValueInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class EnglishListChooseAdapter extends BaseAdapter {

	/**
	 * Compared against each item's key in getView. If it matches no key, no row is marked.
	 */
	private String selectedKey;
	private Context context;
	private ArrayList<KeyValueInfo> items;

	public EnglishListChooseAdapter(Context context, ArrayList<KeyValueInfo> items, String selectedKey) {
		this.context = context;
		this.items = items;
		this.selectedKey = selectedKey;
	}

	public void setSelectedKey(String selectedKey) {
		this.selectedKey = selectedKey;
	}

	public void setItems(ArrayList<KeyValueInfo> items, String selectedKey) {
		this.items = items;
		this.selectedKey = selectedKey;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EnglishListChooseHolder holder = null;
		if (convertView == null) {
			holder = new EnglishListChooseHolder();
			// Inflates with a null parent, then scales the root through ViewUtils.adaptLayout.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_english_list_choose, null);
			holder.rootView = (RelativeLayout) convertView.findViewById(R.id.rl_item_english_list_choose_root);
			ViewUtils.adaptLayout(holder.rootView);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_item_english_list_choose_name);
			holder.checkView = (ImageView) convertView.findViewById(R.id.iv_item_english_list_choose);
			convertView.setTag(holder);
		} else {
			holder = (EnglishListChooseHolder) convertView.getTag();
		}

		String title = items.get(position).getValue();
		// Any value that FormatUtil.isBlankText flags becomes an empty string. This way a recycled
		// row never keeps an older title.
		title = FormatUtil.isBlankText(title) ? "" : title;
		holder.titleView.setText(title);

		String key = items.get(position).getKey();
		// Both branches set visibility and color, because a recycled row may carry the marked
		// state of an earlier item.
		if (FormatUtil.isEqual(selectedKey, key)) {
			holder.checkView.setVisibility(View.VISIBLE);
			holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.color_39af6f));
		} else {
			holder.checkView.setVisibility(View.GONE);
			holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.color_3a2301));
		}
		return convertView;
	}

	class EnglishListChooseHolder {
		RelativeLayout rootView;
		TextView titleView;
		ImageView checkView;
	}

}
