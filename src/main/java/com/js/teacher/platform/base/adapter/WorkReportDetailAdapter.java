/*
 * Shows a list of ItemInfo entries as grid cells, each drawn by a custom circle view. The circle
 * gets the item's name as text and its count as the circle type. A null list is replaced by an
 * empty one, so the adapter always has data to count. Cells are reused through a ViewHolder stored
 * in the view tag.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.view.SimpleItemCircleView;
import com.js.teacher.platform.model.ItemInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class WorkReportDetailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ItemInfo> reports;

	public WorkReportDetailAdapter(Context context, ArrayList<ItemInfo> reports) {
		this.context = context;
		this.reports = reports;
		// A null list is swapped for an empty one, so getCount returns 0 instead of failing.
		if (this.reports == null) {
			this.reports = new ArrayList<ItemInfo>();
		}
	}

	@Override
	public int getCount() {
		return reports.size();
	}

	@Override
	public Object getItem(int position) {
		return reports.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_work_report_detail_gridview, null);
			holder.rootLayout = (LinearLayout) convertView
					.findViewById(R.id.item_work_report_detail_ll_root);
			ViewUtils.adaptLayout(holder.rootLayout);
			holder.circleView = (SimpleItemCircleView) convertView
					.findViewById(R.id.item_work_report_detail_simplecircle);

			// The holder in the tag lets recycled cells skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 写数据
		ItemInfo itemInfo = reports.get(position);
		// A blank name is set as an empty string, so a recycled cell never keeps the previous
		// item's text.
		String str = itemInfo.getName();
		if (FormatUtil.isBlankText(str)) {
			holder.circleView.setmStrText("");
		} else {
			holder.circleView.setmStrText(str);
		}

		// The item's count field is passed as the circle's type.
		int type = itemInfo.getCount();
		holder.circleView.setmCircleType(type);
		// Invalidating makes the custom view redraw with the text and type just set, since it is
		// not redrawn for the new values otherwise.
		holder.circleView.invalidate();

		return convertView;
	}

	class ViewHolder {
		LinearLayout rootLayout;
		SimpleItemCircleView circleView;
	}
}
