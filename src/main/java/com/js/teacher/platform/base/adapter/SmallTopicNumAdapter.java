/*
 * Binds ready-made strings, one per row, to a list whose rows each hold a single text view.
 * getView inflates and adapts a row only when no view is offered for reuse and keeps the text view
 * in a holder set as the tag. Otherwise it only swaps the text.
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
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class SmallTopicNumAdapter extends BaseAdapter{

	private ArrayList<String> items;
	private Context context;
	public SmallTopicNumAdapter(Context context, ArrayList<String> items) {
		super();
		this.items = items;
		this.context = context;
	}
	
	/**
	 * Returns the raw string. An out-of-range position throws IndexOutOfBoundsException.
	 */
	public String getItemAt(int position){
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
		SmallTopicNumViewHolder holder;
		if (convertView == null) {
			holder = new SmallTopicNumViewHolder();

			// Inflating with a null parent means the root's layout parameters from the XML are not
			// applied. adaptLayout then runs on the root once per inflated view.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pop_correct_small_topic_num, null);

			ViewUtils.adaptLayout((LinearLayout) convertView.findViewById(
					R.id.ll_root_num_pop_item));

			holder.numView = (TextView) convertView
					.findViewById(R.id.tv_num);

			convertView.setTag(holder);
		} else {
			holder = (SmallTopicNumViewHolder) convertView.getTag();
		}

		holder.numView.setText(getItemAt(position));
		
		return convertView;
	}

	class SmallTopicNumViewHolder {
		TextView numView;
		
	}
}
