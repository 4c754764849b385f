/*
 * Shows TopicTypeInfo2 entries by type name, using the item_pop_topic_type row layout that
 * TopicTypeAdapter also inflates. A row is inflated, adapted and given a holder tag only when no
 * recycled view is supplied. After that, binding only replaces the text.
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
import com.js.teacher.platform.model.TopicTypeInfo2;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class TopicCategoryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TopicTypeInfo2> items;

	public TopicCategoryAdapter(Context context, ArrayList<TopicTypeInfo2> items) {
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
		// Ids equal positions, so they do not follow an entry if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicCategoryViewHolder holder;
		if (convertView == null) {
			holder = new TopicCategoryViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pop_topic_type, null);
			// The cast ties this code to a RelativeLayout root in the row XML. Changing that
			// element's type makes the cast fail at runtime.
			ViewUtils.adaptLayout((RelativeLayout) convertView
					.findViewById(R.id.item_pop_topic_type_root));
			holder.typeNameView = (TextView) convertView
					.findViewById(R.id.item_topic_type_pop_tv);
			convertView.setTag(holder);
		} else {
			holder = (TopicCategoryViewHolder) convertView.getTag();
		}

		// Only the type name is bound, so a recycled row carries no other per-entry state.
		holder.typeNameView.setText(items.get(position).getTypeName());
	
		return convertView;
	}

	class TopicCategoryViewHolder {
		TextView typeNameView;
	}

}
