/*
 * Lists TextBookVersionListInfo items by version name as a single-choice list on the
 * item_ware_house layout. A map from position to a checked flag marks at most one row. That row
 * shows its check view over a white background, and the rest hide it over the main background. Row
 * 0 starts checked. selectOne moves the mark without notifying the list, so callers must follow it
 * with notifyDataSetChanged to see the change.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.TextBookVersionListInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class WareHouseListAdapter extends BaseAdapter {
	
	private Context context;	
	private ArrayList<TextBookVersionListInfo> items;
	/**
	 * Entries exist only for positions that were present when the constructor or the last
	 * selectOne ran. getView unboxes the entry, so every shown position needs one.
	 */
	private HashMap<Integer, Boolean> checkedStates;

	public WareHouseListAdapter(Context context, ArrayList<TextBookVersionListInfo> items) {
		super();
		this.context = context;
		this.items = items;
		checkedStates = new HashMap<Integer, Boolean>();
		for(int i = 0; i < items.size(); i++) {
			if(i == 0) {
				checkedStates.put(i, true);
			} else {
				checkedStates.put(i, false);
			}
		}
	}
	
	/**
	 * Sets every in-range position to false except idx. With 4 items, selectOne(1) yields
	 * {0:false, 1:true, 2:false, 3:false}.
	 */
	public void selectOne(int idx) {
		for(int i = 0; i < items.size(); i++) {
			if(i == idx) {
				checkedStates.put(i, true);
			} else {
				checkedStates.put(i, false);
			}
		}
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

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_ware_house, null);
			ViewUtils.adaptLayout((ViewGroup) convertView
					.findViewById(R.id.item_ware_house_root));
			holder.checkView = convertView.findViewById(R.id.item_ware_house_view);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_ware_house_tv);
			holder.background = (RelativeLayout) convertView.findViewById(R.id.item_ware_house_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.nameView.setText(items.get(position).getVersionName());
		// Each branch sets both visibility and color, which clears whatever a recycled row showed
		// for its old position.
		if(checkedStates.get(position)) {
			holder.checkView.setVisibility(View.VISIBLE);
			holder.background.setBackgroundColor(context.getResources().getColor(R.color.color_white));
		} else {
			holder.checkView.setVisibility(View.GONE);
			holder.background.setBackgroundColor(context.getResources().getColor(R.color.main_bg));
		}

		return convertView;
	}
	
	class ViewHolder {
		View checkView;
		TextView nameView;
		RelativeLayout background;
	}

}
