/*
 * Binds each KeyValueInfo's value as a single text row, with child views cached in a tag holder
 * when a row is first inflated. The list is held by reference and must be non-null, because
 * getCount reads its size directly.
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
import com.js.teacher.platform.model.KeyValueInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * Plain list of class names from KeyValueInfo values.
 */
public class PopClassListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<KeyValueInfo> classes;

	public PopClassListAdapter(Context context, ArrayList<KeyValueInfo> classes) {
		this.context = context;
		this.classes = classes;
	}

	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public Object getItem(int position) {
		return classes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is made on every call, but it is replaced by the one from the tag when a view
		// is reused. Only the new-view branch fills the holder and stores it.
		PopClassListHolder holder = new PopClassListHolder();
		if (convertView == null) {
			// The inflater field is set from the context each time a new row is inflated.
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_pop_class_list, null);
			holder.rootView = (RelativeLayout) convertView.findViewById(R.id.rl_pop_class_background);
			ViewUtils.adaptLayout(holder.rootView);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_pop_class_name);
			convertView.setTag(holder);
		} else {
			holder = (PopClassListHolder) convertView.getTag();
		}

		KeyValueInfo info = classes.get(position);
		// Only the value is shown; the key plays no part in display.
		holder.nameView.setText(info.getValue());

		return convertView;
	}

	class PopClassListHolder {
		RelativeLayout rootView;
		TextView nameView;
	}

}
