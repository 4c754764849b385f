/*
 * List adapter that shows the value text of each KeyValueInfo module in one TextView per row,
 * reusing rows through a view holder.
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
import com.js.teacher.platform.model.KeyValueInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class EnglishCommentModuleAdapter extends BaseAdapter {

	/** 评语模块数据 */
	private ArrayList<KeyValueInfo> modules;

	private Context context;

	public EnglishCommentModuleAdapter(Context context,
			ArrayList<KeyValueInfo> modules) {
		super();
		this.context = context;
		this.modules = modules;
		// A null list becomes empty, so getCount returns 0.
		if (modules == null) {
			/** 空列表代替null */
			this.modules = new ArrayList<KeyValueInfo>();
		}
	}
	
	/**
	 * No null substitution here, so the list must be non-null; the adapter does not refresh
	 * itself, so callers must call notifyDataSetChanged.
	 */
	public void setModules(ArrayList<KeyValueInfo> modules) {
		this.modules = modules;
	}

	@Override
	public int getCount() {
		return modules.size();
	}

	@Override
	public Object getItem(int position) {
		return modules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		EnglishCommentViewHolder vh;

		// Views are inflated only for new rows; recycled rows reuse the holder stored in the tag.
		if (convertView == null) {
			vh = new EnglishCommentViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_english_comment_module_list, null);

			vh.root = (LinearLayout) view
					.findViewById(R.id.ll_item_english_comment_module_root);
			/** 设置页面元素字体 */
			ViewUtils.adaptLayout(vh.root);

			vh.contentView = (TextView) view
					.findViewById(R.id.tv_item_english_comment_module_content);

			view.setTag(vh);
		} else {
			view = convertView;
			vh = (EnglishCommentViewHolder) view.getTag();
		}

		/** 获取模块内容 */
		String content = modules.get(position).getValue();

		// Blank values show as empty text, which also clears text left in a recycled row.
		if (FormatUtil.isBlankText(content)) {
			content = "";
		}
		vh.contentView.setText(content);

		return view;
	}

	private class EnglishCommentViewHolder {
		LinearLayout root;
		TextView contentView;
	}
}
