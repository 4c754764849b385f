/*
 * Shows WorkDetailInfo2 records as single-line rows, with each row's text taken from the record's
 * status value. getView inflates and adapts a row only when no view is offered for reuse and keeps
 * its text view in a holder set as the tag. A recycled row only has its text replaced.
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
import com.js.teacher.platform.model.WorkDetailInfo2;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class CorrectClassAdapter extends BaseAdapter {
	private Context context;

	private ArrayList<WorkDetailInfo2> items;

	public CorrectClassAdapter(Context context,
			    ArrayList<WorkDetailInfo2>items) {
		super();
		this.context = context;
		this.items = items;
	}

	/**
	 * Typed accessor that getItem delegates to. A position outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public WorkDetailInfo2 getItemAt(int position){
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a record if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CorrectClassViewHolder holder;
		if (convertView == null) {
			holder = new CorrectClassViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pop_correct_class, null);

			// adaptLayout runs once per inflated view, never on recycled ones.
			ViewUtils.adaptLayout((LinearLayout) convertView.findViewById(
					R.id.ll_root_class_pop_item));

			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_class_name_pop_item);

			convertView.setTag(holder);
		} else {
			holder = (CorrectClassViewHolder) convertView.getTag();
		}

		holder.nameView.setText(getItemAt(position).getStatus());
		
		return convertView;
	}

	class CorrectClassViewHolder {
		TextView nameView;
	}

}
