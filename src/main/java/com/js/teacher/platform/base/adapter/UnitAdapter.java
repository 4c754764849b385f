/*
 * Lists FileInfo units for a picker. Each row shows the unit's url as its name and a selected or
 * unselected check icon according to isSelected. The adapter holds the caller's list itself, so
 * toggling a unit's selection there and refreshing the adapter updates the icons.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.FileInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * 单元选择框：显示单元名（url），选中的单元带选中图标
 */
public class UnitAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<FileInfo> units;

	public UnitAdapter(Context context, ArrayList<FileInfo> units) {
		this.context = context;
		this.units = units;
	}

	@Override
	public int getCount() {
		return units.size();
	}

	@Override
	public Object getItem(int position) {
		return units.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and adaptLayout run once per new view. Rows are rebound by looking the views
		// up each time, with no holder cached.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_english_message_dialog, null);
			ViewUtils.adaptLayout((ViewGroup) convertView.findViewById(R.id.rl_item_english_message_dialog_background));
		}
		// The icon is chosen on every bind, so a recycled row shows the state of its new unit
		// rather than the old one.
		FileInfo unit = units.get(position);
		((TextView) convertView.findViewById(R.id.tv_english_msg_dialog_name)).setText(unit.getUrl());
		((ImageView) convertView.findViewById(R.id.iv_english_msg_dialog_select)).setImageResource(unit.isSelected()
				? R.drawable.icon_english_choose_selected : R.drawable.icon_english_choose_no_selected);
		return convertView;
	}
}
