/*
 * Lists PageInfo entries as homework-type rows, each with a title and a sign image. getView caches
 * the title and image in a holder stored as the row's tag. On each bind it sets the title from
 * getDescription, using a fixed fallback label when the description is blank, and shows or hides
 * the sign according to getPageSize.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.PageInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class WorkTypeAdapter extends BaseAdapter {

	class WorkTypeViewHolder {
		TextView titleText;
		ImageView signImage;
	}
	
	private Context context;
	private ArrayList<PageInfo> types;
	

	public WorkTypeAdapter(Context context, ArrayList<PageInfo> types) {
		this.context = context;
		this.types = types;
		// A null list becomes an empty one, so the count is 0.
		if (null == types) {
			this.types = new ArrayList<PageInfo>();
		}
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkTypeViewHolder holder;
		if(convertView == null) {
			holder = new WorkTypeViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_work_type_list, null);
			
			RelativeLayout root = (RelativeLayout) convertView.findViewById(R.id.item_dialog_wtl_rl_root);
			ViewUtils.adaptLayout(root);
			
			holder.titleText = (TextView) convertView.findViewById(R.id.item_dialog_wtl_tv_type_title);
			holder.signImage = (ImageView) convertView.findViewById(R.id.item_dialog_wtl_iv_sign);
			
			convertView.setTag(holder);
		} else {
			holder = (WorkTypeViewHolder) convertView.getTag();
		}
		
		String title = types.get(position).getDescription();
		int type = types.get(position).getPageSize();
		
		if (FormatUtil.isBlankText(title)) {
			// A blank description shows a fixed default label instead of empty text.
			title = "作业类型";
		}
		holder.titleText.setText(title);
		
		// A value of 2 hides the sign, and any other value, such as 0 or 1, shows it. Both
		// branches set visibility because rows are recycled.
		if (type == 2) {
			holder.signImage.setVisibility(View.GONE);
		} else {
			holder.signImage.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	

}
