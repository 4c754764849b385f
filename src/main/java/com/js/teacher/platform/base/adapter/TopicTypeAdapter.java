/*
 * Shows TopicTypeInfo entries by type name in the shared item_pop_topic_type row layout.
 * Inflation, adaptLayout and the holder tag happen only for new views, and reuse just rebinds the
 * text.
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
import com.js.teacher.platform.model.TopicTypeInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class TopicTypeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TopicTypeInfo> items;

	public TopicTypeAdapter(Context context, ArrayList<TopicTypeInfo> items) {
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
		// Ids equal positions, so they change when entries move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicTypeViewHolder holder;
		if (convertView == null) {
			holder = new TopicTypeViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pop_topic_type, null);
			// The RelativeLayout cast depends on the root element type declared in the row XML.
			ViewUtils.adaptLayout((RelativeLayout) convertView
					.findViewById(R.id.item_pop_topic_type_root));
			holder.typeNameView = (TextView) convertView
					.findViewById(R.id.item_topic_type_pop_tv);
			convertView.setTag(holder);
		} else {
			holder = (TopicTypeViewHolder) convertView.getTag();
		}

		// The type name is the only per-entry value placed in the row.
		holder.typeNameView.setText(items.get(position).getTypeName());
	
		return convertView;
	}

	class TopicTypeViewHolder {
		TextView typeNameView;
	}

}
