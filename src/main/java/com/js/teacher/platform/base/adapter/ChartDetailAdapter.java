/*
 * Shows a list of plain strings, one per row, in a single TextView per inflated row. Rows are
 * inflated once, their TextView is cached in a holder stored as the view's tag, and each getView
 * call only resets the text for its position.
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
import com.js.teacher.platform.util.ViewUtils;

import java.util.List;

public class ChartDetailAdapter extends BaseAdapter {

	private Context context;
	private List<String> items = null;
	
	class ChartDetailViewHolder {
		TextView text;
	}

	public ChartDetailAdapter(Context context, List<String> items) {
		this.context = context;
		// The list must be non-null before the adapter is attached, because getCount calls size on
		// it directly.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChartDetailViewHolder holder;
		if (null == convertView) {
			holder = new ChartDetailViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_chart_detail, null);
			RelativeLayout root = (RelativeLayout) convertView.findViewById(R.id.chart_detail_item_root);
			ViewUtils.adaptLayout(root);
			holder.text = (TextView) convertView.findViewById(R.id.chart_detail_item);
			convertView.setTag(holder);
		} else {
			holder = (ChartDetailViewHolder) convertView.getTag();
		}
		
		// Text is set on every bind, so a recycled row does not show an earlier position's string.
		holder.text.setText(items.get(position));
		
		return convertView;
	}

}
