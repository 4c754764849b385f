/*
 * Fills a list of version types, each row showing one type's name, and lets the host read the
 * chosen type back by position through getVersionType. Rows are inflated once and reused through
 * VersionViewHolder.
 */
package com.js.teacher.platform.base.activity.english.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.VersionTypeInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * 版本类型选择adapter
 */
public class VersionTypeAdapter extends BaseAdapter {

	/**
	 * Not guarded against null: getCount calls size() directly.
	 */
	private ArrayList<VersionTypeInfo> versionTypes;
	private Context context;

	/**
	 * Takes the list first and the context second, the reverse of the other adapters in this
	 * package.
	 */
	public VersionTypeAdapter(ArrayList<VersionTypeInfo> versionTypes, Context context) {
		this.versionTypes = versionTypes;
		this.context = context;
	}

	public VersionTypeInfo getVersionType(int position) {
		return versionTypes.get(position);
	}

	@Override
	public int getCount() {
		return versionTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return getVersionType(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		VersionViewHolder holder;

		if (convertView == null) {
			holder = new VersionViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_english_version_type, null);
			holder.rootView = (LinearLayout) convertView.findViewById(R.id.item_ll_root);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_tv_name);
			ViewUtils.adaptLayout(holder.rootView);
			convertView.setTag(holder);
		} else
			holder = (VersionViewHolder) convertView.getTag();

		// Only the name changes per bind; rootView is used just for the layout adjustment made
		// when the row is inflated.
		holder.nameView.setText(getVersionType(position).getVersionTypeName());

		return convertView;
	}

	class VersionViewHolder {

		private LinearLayout rootView;
		private TextView nameView;
	}
}
