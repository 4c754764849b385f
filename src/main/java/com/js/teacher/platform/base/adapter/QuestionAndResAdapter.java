/*
 * Lists MyResourceInfo items and shows each resource name as a row title. A row view is inflated
 * and adapted only when no recycled view is offered; otherwise its ViewHolder is read back from
 * the view's tag.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.MyResourceInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * 
 * 选择题目的题目列表加载
 * 
 */
public class QuestionAndResAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyResourceInfo> items;

	public QuestionAndResAdapter(Context context, ArrayList<MyResourceInfo> items) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		if (convertView == null) {
			mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(R.layout.item_select_quest_and_res, null);
			// 修正整个item的布局
			rootViewGroup = (ViewGroup) convertView
					.findViewById(R.id.item_select_quest_and_res_root);
			ViewUtils.adaptLayout(rootViewGroup);
			// 找到对应的控件
			holder.title = (TextView) convertView.findViewById(R.id.item_select_quest_and_res_title);
			// The tag links the row view to its holder, so a recycled row can skip the
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			// 获取
			holder = (ViewHolder) convertView.getTag();
		}

		// The item is read by position on each call, which keeps recycled rows in step with the
		// current list contents.
		MyResourceInfo itemData = items.get(position);
		holder.title.setText(itemData.getResourceName());
		return convertView;
	}
	
    class ViewHolder{
    	TextView title;
    }
    /**
     * These are fields shared across getView calls rather than locals. holder is reassigned at the
     * start of every call, and the recycled branch replaces it with the one from the tag.
     */
    private ViewHolder holder;
    private ViewGroup rootViewGroup;
    private LayoutInflater mInflater;

}
