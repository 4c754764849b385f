/*
 * Backs a list of KeyValueInfo entries and shows each entry's key as the row label in an
 * item_pop_student_type row. Rows are inflated and laid out through ViewUtils.adaptLayout only
 * once, and are then recycled through a ViewHolder kept in the view's tag.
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
import com.js.teacher.platform.model.KeyValueInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.List;

/**
 * 班级成员类型列表适配器
 * @ClassName PopStudentTypeAdapter
 * 
 */
public class PopStudentTypeAdapter extends BaseAdapter {

	private Context context;
	private List<KeyValueInfo> items;

	public PopStudentTypeAdapter(Context context, List<KeyValueInfo> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Gives typed access to the backing list, and getItem goes through it. Positions outside the
	 * list throw from List.get.
	 */
	public KeyValueInfo getEntry(int item) {
		return items.get(item);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pop_student_type, null);
			holder = new ViewHolder();
			holder.root = (LinearLayout) convertView
					.findViewById(R.id.item_pop_stu_ll_root);
			// label
			holder.label = (TextView) convertView
					.findViewById(R.id.item_pop_stu_tv);
			// Runs only when a row is first inflated, and recycled rows keep the adapted layout.
			ViewUtils.adaptLayout(holder.root);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the key is shown here. The value part of the entry is left for callers that read
		// getEntry.
		holder.label.setText(getEntry(position).getKey());
		return convertView;
	}

	/**
	 * 页面内容
	 * 
	 * @ClassName ViewHolder
	 * 
	 */
	class ViewHolder {
		LinearLayout root;
		TextView label;
	}
}
