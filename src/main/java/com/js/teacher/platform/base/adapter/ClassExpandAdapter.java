/*
 * Expandable adapter for picking release targets. Classes are the groups and their study groups
 * are the children. Both row kinds share one layout, and a left padding sets a child apart. Click
 * listeners edit the releaseStatus strings in the shared model directly and then refresh the list.
 * Those model objects therefore carry the selection back to the caller.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.ClassListInfo;
import com.js.teacher.platform.model.GroupListInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * 发布对象：班级为组，小组为子项；点击切换发布状态（"1" 选中，"0" 未选）。
 * 选中班级时同时选中其全部小组，小组全部选中时班级也为选中。
 */
public class ClassExpandAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<ClassListInfo> classes;

	public ClassExpandAdapter(Context context, ArrayList<ClassListInfo> classes) {
		this.context = context;
		this.classes = classes;
	}

	@Override
	public int getGroupCount() {
		return classes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return classes.get(groupPosition).getGroupListInfos().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return classes.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return classes.get(groupPosition).getGroupListInfos().get(childPosition);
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
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Both group and child rows inflate the same layout, so a recycled view from either kind can
	 * be reused by the other.
	 */
	private View inflateRow(View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_class_expand, null);
			ViewUtils.adaptLayout((ViewGroup) convertView.findViewById(R.id.item_class_expand_root));
		}
		return convertView;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		convertView = inflateRow(convertView);
		final ClassListInfo info = classes.get(groupPosition);
		((TextView) convertView.findViewById(R.id.item_class_expand_tv)).setText(info.getClassName());
		convertView.findViewById(R.id.item_class_expand_iv).setSelected("1".equals(info.getReleaseStatus()));
		// Padding is reset on every bind because a recycled child row arrives indented.
		convertView.setPadding(0, 0, 0, 0);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any status other than "1" counts as unselected, so a null or odd value toggles
				// to "1".
				String status = "1".equals(info.getReleaseStatus()) ? "0" : "1";
				info.setReleaseStatus(status);
				// Selecting or clearing a class pushes the same status down to every group in it.
				for (GroupListInfo group : info.getGroupListInfos()) {
					group.setReleaseStatus(status);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		convertView = inflateRow(convertView);
		final ClassListInfo info = classes.get(groupPosition);
		final GroupListInfo group = info.getGroupListInfos().get(childPosition);
		((TextView) convertView.findViewById(R.id.item_class_expand_tv)).setText(group.getGroupName());
		convertView.findViewById(R.id.item_class_expand_iv).setSelected("1".equals(group.getReleaseStatus()));
		// Indents child rows by a scaled 40 dp to set them off from their class.
		convertView.setPadding(ViewUtils.scaleDp(40), 0, 0, 0);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				group.setReleaseStatus("1".equals(group.getReleaseStatus()) ? "0" : "1");
				// A class with no groups yields all = true, so toggling none of them still marks
				// the class "1".
				boolean all = true;
				for (GroupListInfo g : info.getGroupListInfos()) {
					all &= "1".equals(g.getReleaseStatus());
				}
				// A class is "1" only when every group is "1", e.g. 2 of 3 selected gives "0".
				info.setReleaseStatus(all ? "1" : "0");
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
