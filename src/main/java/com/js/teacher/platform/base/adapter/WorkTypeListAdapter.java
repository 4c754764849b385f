/*
 * Supplies a pop-up list of work types, one row per WorkTypeListInfo showing its getTypeTitle. The
 * caller's list is used directly, so it must stay non-null while the list is shown.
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
import com.js.teacher.platform.model.WorkTypeListInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * 作业类型弹出列表，每行显示类型名称
 */
public class WorkTypeListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<WorkTypeListInfo> types;

	public WorkTypeListAdapter(Context context, ArrayList<WorkTypeListInfo> types) {
		this.context = context;
		this.types = types;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new view is inflated and passed through ViewUtils.adaptLayout. The title is reset
		// on every bind, so recycled rows show the right type.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_subject, null);
			ViewUtils.adaptLayout((RelativeLayout) convertView.findViewById(R.id.item_pop_subject_root));
		}
		((TextView) convertView.findViewById(R.id.item_subject_pop_tv)).setText(types.get(position).getTypeTitle());
		return convertView;
	}
}
