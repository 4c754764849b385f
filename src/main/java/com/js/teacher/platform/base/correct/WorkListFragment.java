/*
 * Shows published work items grouped by date in an expandable pull-to-refresh list, with every
 * group expanded and group taps ignored. The host must call setContext and setHandler:
 * setupListView sends 13 to the handler when one is set, and pull-to-refresh and load-more send 11
 * and 12. The host answers by calling setWorkData, which regroups the raw list with
 * ListGroupUtils.groupItems, refreshes the adapter, stops both pull indicators and swaps in the
 * no-data layout when the list is empty. Tapping a child opens WorkDetailActivity with that item's
 * work id.
 */
package com.js.teacher.platform.base.correct;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.base.activity.work.show.WorkDetailActivity;
import com.js.teacher.platform.base.adapter.WorkListAdapter;
import com.js.teacher.platform.base.model.DailyWorkListInfo;
import com.js.teacher.platform.base.utils.ListGroupUtils;
import com.js.teacher.platform.base.view.XListView;
import com.js.teacher.platform.model.WorkListInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业列表
 */
public class WorkListFragment extends BaseFragment implements XListView.XListViewListener {

	/** xml根布局*/
	private View rootView;

	/** 按日期分组的列表数据*/
	private List<DailyWorkListInfo> groupList;
	/** 所有原始数据*/
	private List<WorkListInfo> workGroups;
	/** 列表*/
	private XListView listView;
	/** 适配器*/
	private WorkListAdapter adapter;
	/** handle*/
	private Handler handler;
	/** 显示暂无数据的布局*/
	private LinearLayout noDataLayout;
	/** 暂无数据的文本*/
	private TextView noDataText;
	/** 暂无数据的图片*/
	private ImageView noDataImage;
	/** Fragment 所属的Activity的上下文*/
	private Context context;

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {

		// Reads the child from groupList, which must be the same list the adapter
		// currently shows, or the positions will not match.
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WorkDetailActivity.class);
				// The group and child positions index groupList directly, e.g. group 1, child 0 is
				// the first work of the second date group.
				intent.putExtra("work_id", groupList.get(groupPosition).getWorkListInfos().get(childPosition).getWorkId());
				intent.putExtra("has_publish", "1");
				// SINGLE_TOP with CLEAR_TOP reuses a WorkDetailActivity already in the task
				// instead of stacking a new one on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(intent);

				// Returning false leaves the click unconsumed by this listener.
				return false;
			}
		});

		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				//group点击事件无效（全部展开，不能折叠）
				return true;
			}
		});

	}

	/**
	 * 设置列表视图
	 */
	private void setupListView() {
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setGroupIndicator(null);
		listView.setDivider(null);
		listView.setChildDivider(null);

		listView.setXListViewListener(this);
		// Built from the context field set by setContext and the empty groupList made in
		// onCreateView.
		adapter = new WorkListAdapter(context, groupList, true);
		listView.setAdapter(adapter);

		// Message 13 is only sent when the host set a handler before the views were built.
		if (handler != null) {
			handler.sendEmptyMessage(13);
		}
		noDataImage.setBackgroundResource(R.drawable.icon_nodata_publish);
	}

	/**
	 * 刷新列表
	 * 
	 * @param context
	 */
	private void fillList(Context context) {
		// 刷新列表
		if (adapter == null) {
			// The adapter belongs to this instance; it is only rebuilt while it is null.
			adapter = new WorkListAdapter(context, groupList, true);
			listView.setAdapter(adapter);
		} else {
			adapter.setGroups(groupList);
			adapter.notifyDataSetChanged();
		}

		// 展开所有组
		if (groupList != null && groupList.size() != 0) {

			// Expands each group index from 0 to size minus 1, e.g. three date groups expand 0, 1
			// and 2; with the group click swallowed they stay open.
			for (int i = 0; i < groupList.size(); i++) {
				listView.expandGroup(i);
			}

		}

	}

	/**
	 * Lets the host stop both pull indicators when it has no new data to pass to setWorkData.
	 */
	public void finishLoadMore() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_all_work_xlistview, container, false);
		// These lists are reset each time this instance's view is created.
		groupList = new ArrayList<DailyWorkListInfo>();
		workGroups = new ArrayList<WorkListInfo>();
		return rootView;
	}

	@Override
	public void onClick(View v) {
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void initViews(View v) {
		ViewUtils.adaptLayout((ViewGroup) rootView.findViewById(R.id.foragment_work_xlistview_root));
		listView = (XListView) v.findViewById(R.id.fragment_work_xlist);
		noDataLayout = (LinearLayout) v.findViewById(R.id.fragment_work_list_no_data);
		noDataText = (TextView) v.findViewById(R.id.no_data_tv);
		noDataImage = (ImageView) v.findViewById(R.id.no_data_img);

		setupListView();
		bindListeners();
	}

	/**
	 * 填充作业数据
	 */
	public void setWorkData(List<WorkListInfo> _workList,String subjectId) {

		// _workList must be non-null, and listView must exist, so this is only valid after
		// initViews has run.
		workGroups = _workList;
		// groupList is replaced with a new grouped list, and fillList hands it to the adapter so
		// child clicks and the adapter see the same list.
		groupList = ListGroupUtils.groupItems(workGroups);
		fillList(context);
		listView.stopRefresh();
		listView.stopLoadMore();
		
		// Empty input hides the list and shows the no-data layout; any items reverse that.
		if (_workList.size() == 0) {
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 設置上下文
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void onRefresh() {
		// Unlike setupListView, this does not check handler, so setHandler must be called before
		// the user can pull.
		handler.sendEmptyMessage(11);
	}

	@Override
	public void onLoadMore() {
		handler.sendEmptyMessage(12);
	}

}
