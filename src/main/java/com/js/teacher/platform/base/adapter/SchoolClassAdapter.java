/*
 * Expandable adapter for choosing classes. Schools are the groups and grades are the children.
 * Each grade row holds a non-scrolling grid of its classes, with a fresh ClassGridAdapter made on
 * every bind. A tap on a class toggles its count between 1 (chosen) and 0 in the shared
 * CountedItem. Because the state lives in the model, it survives rebinding and the caller reads
 * the selection from the same lists.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.view.NoScrollGridView;
import com.js.teacher.platform.model.CountGroup;
import com.js.teacher.platform.model.CountedItem;
import com.js.teacher.platform.model.SeriesInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * 选择班级：学校为组，年级为子项，年级下的班级排成网格，点击切换选中（count 为 1 表示选中）
 */
public class SchoolClassAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<SeriesInfo> schools;

	public SchoolClassAdapter(Context context, ArrayList<SeriesInfo> schools) {
		this.context = context;
		this.schools = schools;
	}

	/**
	 * Swaps the school list without refreshing; the caller must call notifyDataSetChanged.
	 */
	public void setGroups(ArrayList<SeriesInfo> schools) {
		this.schools = schools;
	}

	@Override
	public int getGroupCount() {
		// A null school list shows as empty rather than failing.
		return schools == null ? 0 : schools.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A school with null entries is shown with no grade rows.
		ArrayList<CountGroup> grades = schools.get(groupPosition).getEntries();
		return grades == null ? 0 : grades.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return schools.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return schools.get(groupPosition).getEntries().get(childPosition);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_english_school_group, null);
			ViewUtils.adaptLayout((ViewGroup) convertView);
		}
		((TextView) convertView.findViewById(R.id.tv_item_english_school_name)).setText(schools.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_english_school_grade, null);
			ViewUtils.adaptLayout((ViewGroup) convertView);
		}
		CountGroup grade = schools.get(groupPosition).getEntries().get(childPosition);
		((TextView) convertView.findViewById(R.id.tv_item_english_grade_name)).setText(grade.getName());
		NoScrollGridView gridView = (NoScrollGridView) convertView.findViewById(R.id.ngv_item_english_grade_classes);
		// A new grid adapter per bind reads the current counts, so choices made earlier in another
		// recycled row still show.
		gridView.setAdapter(new ClassGridAdapter(grade.getCounts()));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/** 一个年级的班级 */
	class ClassGridAdapter extends BaseAdapter {

		private ArrayList<CountedItem> classes;

		ClassGridAdapter(ArrayList<CountedItem> classes) {
			// A grade with no class list gets an empty grid.
			this.classes = classes == null ? new ArrayList<CountedItem>() : classes;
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
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_english_class_list, null);
				ViewUtils.adaptLayout((ViewGroup) convertView.findViewById(R.id.rl_english_class_background));
			}
			final CountedItem clazz = classes.get(position);
			// A name without "级" gives lastIndexOf -1, so substring(0) keeps the whole name.
			String name = clazz.getName();
			// 只显示“级”之后的班级名，如“三年级2班”显示为“2班”
			((TextView) convertView.findViewById(R.id.tv_english_class_name)).setText(name == null ? "" : name.substring(name.lastIndexOf("级") + 1));
			// Only a count of exactly 1 is chosen; any other value shows as unchosen.
			boolean chosen = clazz.getCount() == 1;
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_english_class_choose);
			checkBox.setChecked(chosen);
			checkBox.setBackgroundResource(chosen ? R.drawable.cb_english_selected : R.drawable.cb_english_no_selected);
			convertView.findViewById(R.id.rl_english_class_content_bg).setBackgroundResource(chosen
					? R.drawable.bg_english_selected : R.drawable.bg_english_no_selected);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any count other than 1 becomes 1 on a tap, e.g. 2 becomes 1, and 1 becomes
					// 0.
					clazz.setCount(clazz.getCount() == 1 ? 0 : 1);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
