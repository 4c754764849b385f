/*
 * Lists TextBookListInfo items by subject name, one item_text_book row each. A row is inflated and
 * adapted only when no recycled view is given; otherwise the ViewHolder from its tag is reused.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.TextBookListInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * 课本列表数据适配器
 * @ClassName TextBookAdapter
 * 
 */
public class TextBookAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<TextBookListInfo> items;

	public TextBookAdapter(Context context, ArrayList<TextBookListInfo> items) {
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
		// The row position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_text_book, null);
			// Adapting runs once per inflated row, on the layout's root group, and recycled rows
			// keep the result.
			ViewUtils.adaptLayout((ViewGroup) convertView
					.findViewById(R.id.item_text_book_root));
			holder.nameView = (TextView) convertView.findViewById(R.id.item_text_book_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Shows the subject name. The same layout also backs the grade list in
		// TextBookSimpleAdapter.
		holder.nameView.setText(items.get(position).getSubjectName());

		return convertView;
	}
	
	class ViewHolder {
		TextView nameView;
	}	
}
