/*
 * Expandable adapter for a learning report. Each group row shows a mode name from subtitle. Each
 * child row shows a question type's name, icon and star score, read from ItemDetail's id, name and
 * extra. Children cannot be selected, so the list is display only.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.GroupWithItems;
import com.js.teacher.platform.model.ItemDetail;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 学习报告：作业模式为组（subtitle 为模式名），题型为子项（id 题型名，name 图标，extra 得分）
 */
public class ReportAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<GroupWithItems> groups;

	public ReportAdapter(Context context, ArrayList<GroupWithItems> groups) {
		this.context = context;
		this.groups = groups;
	}

	/**
	 * Replaces the data without refreshing; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setGroups(ArrayList<GroupWithItems> groups) {
		this.groups = groups;
	}

	/**
	 * Treats a group with null items as having none, so the child count is 0 and no child lookup
	 * is made for it.
	 */
	private ArrayList<ItemDetail> itemsOf(int groupPosition) {
		ArrayList<ItemDetail> items = groups.get(groupPosition).getItems();
		return items == null ? new ArrayList<ItemDetail>() : items;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return itemsOf(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return itemsOf(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_english_report_group, null);
			// The whole inflated row is passed for layout adaptation, for group and child rows
			// alike.
			ViewUtils.adaptLayout((ViewGroup) convertView);
		}
		((TextView) convertView.findViewById(R.id.tv_item_english_report_module)).setText(groups.get(groupPosition).getSubtitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_english_report_child, null);
			ViewUtils.adaptLayout((ViewGroup) convertView);
		}
		ItemDetail type = itemsOf(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.tv_item_english_report_type)).setText(type.getId());
		// A blank score shows "--"; a score of "3" shows "3星".
		String score = type.getExtra();
		((TextView) convertView.findViewById(R.id.tv_item_english_report_score)).setText(FormatUtil.isBlankText(score) ? "--" : score + "星");
		FormatUtil.displayImage(type.getName(), (ImageView) convertView.findViewById(R.id.iv_item_english_report_icon),
				ImageLoader.getInstance(), R.drawable.book_img_default);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child taps are not delivered as selections.
		return false;
	}
}
