/*
 * Expandable list adapter in which each ItemListInfo2 group shows its id as a date header. Each
 * child, cast to ResourceItem, shows a class label built from remark and thumb URL, code as
 * content, a month-day time from name, a review icon from score, a submitted/total count from
 * count and rank, and a completion label. Group and child views share one holder type, and each
 * view fills only its own fields.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.utils.DateUtils;
import com.js.teacher.platform.model.ItemListInfo2;
import com.js.teacher.platform.model.ResourceItem;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class EnglishListAdapter extends BaseExpandableListAdapter {

	private Context context;

	private ArrayList<ItemListInfo2> groups;

	public EnglishListAdapter(Context context,
			ArrayList<ItemListInfo2> groups) {
		super();
		this.context = context;
		this.groups = groups;
		// A null list becomes empty, giving zero groups.
		if (groups == null) {
			/** 空列表代替null */
			this.groups = new ArrayList<ItemListInfo2>();
		}
	}
	
	/**
	 * No null substitution and no self-refresh here; pass a non-null list and notify the list view
	 * afterwards.
	 */
	public void setGroups(ArrayList<ItemListInfo2> groups) {
		this.groups = groups;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Assumes every group's getItems is non-null; getChildrenCount assumes the same.
		return groups.get(groupPosition).getItems()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within the group, so hasStableIds returns false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View view;
		EnglishListViewHolder vh;

		if (convertView == null) {
			vh = new EnglishListViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_english_list_child, null);

			vh.childRoot = (LinearLayout) view
					.findViewById(R.id.ll_item_english_list_child_root);
			/** 设置页面元素字体 */
			ViewUtils.adaptLayout(vh.childRoot);

			vh.classView = (TextView) view
					.findViewById(R.id.tv_item_english_list_child_class);
			vh.contentView = (TextView) view
					.findViewById(R.id.tv_item_english_list_child_content);
			vh.timeView = (TextView) view
					.findViewById(R.id.tv_item_english_list_child_time);
			vh.checkStatusView = (ImageView) view
					.findViewById(R.id.iv_item_english_list_child_check_status);

			vh.commitCountView = (TextView) view.findViewById(R.id.tv_item_english_list_child_commit_count);
			vh.totalCountView = (TextView) view.findViewById(R.id.tv_item_english_list_child_total_count);
			vh.statusView = (TextView) view.findViewById(R.id.tv_item_english_list_child_status);

			view.setTag(vh);
		} else {
			view = convertView;
			vh = (EnglishListViewHolder) view.getTag();
		}

		// Children are cast to ResourceItem; any other item type makes the cast throw
		// ClassCastException.
		ResourceItem bean = (ResourceItem) groups.get(
				groupPosition).getItems().get(childPosition);

		// A null child leaves the recycled row's previous text and icons in place.
		if (bean != null) {

			/** 设置班级 */
			String textClass = bean.getThumbUrl();

			if (FormatUtil.isBlankText(textClass)) {
				textClass = "";
			}
			// Keeps the text after the last occurrence of the marker character; if the marker is
			// absent, lastIndexOf gives -1 and the whole string is kept. A thumb URL of "A" +
			// marker + "3" gives "3", and remark "R" makes the label "R3".
			String clazz = textClass.substring(
					textClass.lastIndexOf("\u7ea7") + 1,
					textClass.length());

			/** 设置学期 */
			String semeter = bean.getRemark();

			if (FormatUtil.isBlankText(semeter)) {
				semeter = "";
			}

			StringBuffer classes = new StringBuffer();
			classes.append(semeter+clazz);
			vh.classView.setText(classes.toString());

			/** 设置内容 */
			String cont = bean.getCode();

			if (FormatUtil.isBlankText(cont)) {
				cont = "";
			}
			vh.contentView.setText(cont);

			/** 设置时间 */
			String date = DateUtils
					.toMonthDayTime(bean.getName());
			// A blank formatted time shows as empty text.
			if (FormatUtil.isBlankText(date)) {
				date = "";
			}
			vh.timeView.setText(date);

			/** 是否已审核（1：已审核） */
			int status = bean.getScore();
			// Score 1 selects the checked icon; any other value, including 0, selects the waiting
			// icon.
			if (status == 1) {
				/** 已审核 */
				vh.checkStatusView
						.setBackgroundResource(R.drawable.icon_english_list_checked);
			} else {
				/** 待审核 */
				vh.checkStatusView
						.setBackgroundResource(R.drawable.icon_english_list_wait_check);
			}
			
			/** 提交人数 */
			int count = bean.getCount();
			
			// Negative counts display as 0; for example, -1 becomes "0".
			if (count<=0) {
				count = 0;
			}
			
			vh.commitCountView.setText(count+"");
			
			/** 总人数 */
			int total = bean.getRank();
			// Rank is shown after a slash without clamping; for example, 40 gives "/40".
			vh.totalCountView.setText("/"+total);
			
			/** 完成状态 */
			int complete = bean.getLevel();

			String statusString = "";
			// The first label needs level 1 and a submitted count equal to the total. Level 1 with
			// 38 of 40 gets the second label, and so does level 0 with 40 of 40.
			if (complete == 1 && count==total) {
				statusString = "\u5df2\u5b8c\u6210";
			} else {
				statusString = "\u672a\u5b8c\u6210";
			}
			vh.statusView.setText(statusString);
			
			
		}

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view;
		EnglishListViewHolder vh;

		if (convertView == null) {
			vh = new EnglishListViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_english_list_group, null);

			vh.groupRoot = (LinearLayout) view
					.findViewById(R.id.ll_item_english_list_group_root);
			/** 设置页面元素字体 */
			ViewUtils.adaptLayout(vh.groupRoot);

			vh.dateView = (TextView) view
					.findViewById(R.id.tv_item_english_list_group_date);

			view.setTag(vh);
		} else {
			view = convertView;
			vh = (EnglishListViewHolder) view.getTag();
		}

		/** 获取日期 */
		String date = groups.get(groupPosition).getId();
		// The header text is the group's id; a blank id shows as empty.
		if (FormatUtil.isBlankText(date)) {
			date = "";
		}

		vh.dateView.setText(date);

		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition,
			int childPosition) {
		// Every child is selectable, so child click handling applies to all rows.
		return true;
	}

	/**
	 * Group views fill dateView and groupRoot; child views fill the remaining fields.
	 */
	private class EnglishListViewHolder {
		private TextView dateView;
		private LinearLayout groupRoot;

		private LinearLayout childRoot;
		private TextView classView;
		private TextView contentView;
		private TextView timeView;
		private TextView commitCountView;
		private TextView totalCountView;
		private TextView statusView;
		private ImageView checkStatusView;
	}
}
