/*
 * Shows IdNameInfo entries as one text row each, labelled with the entry's id value. New rows are
 * inflated, have their root passed to ViewUtils.adaptLayout and get their views cached in a holder
 * tag. Recycled rows only get their text replaced.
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
import com.js.teacher.platform.model.IdNameInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.List;

public class StudentTypeAdapter extends BaseAdapter{

	private Context context;
	private List<IdNameInfo> items;
	
	
	public StudentTypeAdapter(Context context, List<IdNameInfo> items) {
		super();
		this.context = context;
		this.items = items;
	}
	
	public IdNameInfo getItemAt(int position){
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudentTypeViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pop_student_type, null);
			holder = new StudentTypeViewHolder();
			// The root is kept in the holder next to the text view, and it is the view handed to
			// adaptLayout.
			holder.root=(LinearLayout) convertView.findViewById(R.id.item_pop_stu_ll_root);
			holder.nameView=(TextView) convertView.findViewById(R.id.item_pop_stu_tv);
			ViewUtils.adaptLayout(holder.root);
			convertView.setTag(holder);
		} else {
			holder = (StudentTypeViewHolder) convertView.getTag();
		}
		// The label comes from getId, so entries must carry their display text in that field.
		holder.nameView.setText(getItemAt(position).getId());
		return convertView;
	}

	class StudentTypeViewHolder {
		LinearLayout root;
		TextView nameView;
	}
}
