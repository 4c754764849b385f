/*
 * Backs a pop-up list of ResourceInfo2 units, one text row each showing getType. When a row is
 * first inflated, its name view is cached as the row's tag, so later binds of that recycled row
 * skip the lookup.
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
import com.js.teacher.platform.model.ResourceInfo2;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * 选择单元的弹出列表，显示每个单元的名称（getType）
 */
public class UnitListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ResourceInfo2> units;

	public UnitListAdapter(Context context, ArrayList<ResourceInfo2> units) {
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
		TextView nameView;
		// A new row is inflated, laid out by ViewUtils.adaptLayout and tagged with its TextView.
		// That tag is what the else branch casts back, so any row reaching it must have been built
		// here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_student_type, null);
			ViewUtils.adaptLayout((LinearLayout) convertView.findViewById(R.id.item_pop_stu_ll_root));
			nameView = (TextView) convertView.findViewById(R.id.item_pop_stu_tv);
			convertView.setTag(nameView);
		} else {
			nameView = (TextView) convertView.getTag();
		}
		nameView.setText(units.get(position).getType());
		return convertView;
	}
}
