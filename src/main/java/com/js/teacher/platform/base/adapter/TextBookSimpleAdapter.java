/*
 * Lists GradeListInfo items by grade name. It reuses the item_text_book row layout and the same
 * pattern of inflating once and recycling through the tag as the subject list.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.GradeListInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class TextBookSimpleAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<GradeListInfo> items;

	public TextBookSimpleAdapter(Context context, ArrayList<GradeListInfo> items) {
		super();
		this.context = context;
		this.items = items;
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
		// The position is the id, so ids move when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_text_book, null);
			// Adapting happens only when a row is inflated, on the root group found in that
			// layout.
			ViewUtils.adaptLayout((ViewGroup) convertView
					.findViewById(R.id.item_text_book_root));
			holder.nameView = (TextView) convertView.findViewById(R.id.item_text_book_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the grade name is bound, so this single setText call fully refreshes a recycled
		// row.
		holder.nameView.setText(items.get(position).getGradeName());

		return convertView;
	}
	
	class ViewHolder {
		TextView nameView;
	}	
}
