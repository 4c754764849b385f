/*
 * Binds StudyRecord objects to rows of a list of blog entries, each showing an avatar, a name, an
 * optional class label, a short timestamp, optional content text and a red dot. getView inflates a
 * row only when no recycled view is given, caches its child views in a BlogListViewHolder stored
 * as the view's tag, and then rebinds every field from the record at that position. Because rows
 * are recycled, each optional field sets its visibility in both branches, so a row does not keep
 * the look of its previous record.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.utils.DateUtils;
import com.js.teacher.platform.base.view.CircleImageView;
import com.js.teacher.platform.model.StudyRecord;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class BlogListAdapter extends BaseAdapter {
	/**
	 * Shared image loader singleton, handed to FormatUtil.displayImage for each avatar.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private ArrayList<StudyRecord> items;

	class BlogListViewHolder {
		LinearLayout root;
		CircleImageView headImage;
		ImageView redDot;
		TextView nameText;
		TextView classText;
		TextView timeText;
		TextView contentText;
	}
	
	public BlogListAdapter(Context context, ArrayList<StudyRecord> items) {
		this.context = context;
		this.items = items;
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		if (null == items) {
			this.items = new ArrayList<StudyRecord>();
		}
	}

	/**
	 * Replaces the backing list without refreshing; the list view redraws only after
	 * notifyDataSetChanged is called, and the new list must be non-null because getCount reads it
	 * directly.
	 */
	public void setItems(ArrayList<StudyRecord> items) {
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
		BlogListViewHolder holder;
		if (null == convertView) {
			holder = new BlogListViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_act_blog_list_lv, null);
			
			holder.root = (LinearLayout) convertView.findViewById(R.id.item_blog_list_ll_root);
			ViewUtils.adaptLayout(holder.root);
			
			holder.headImage = (CircleImageView) convertView.findViewById(R.id.item_blog_list_civ_head_img);
			holder.redDot = (ImageView) convertView.findViewById(R.id.item_blog_list_iv_red_pot);
			holder.nameText = (TextView) convertView.findViewById(R.id.item_blog_list_tv_name);
			holder.classText = (TextView) convertView.findViewById(R.id.item_blog_list_tv_class);
			holder.timeText = (TextView) convertView.findViewById(R.id.item_blog_list_tv_time);
			holder.contentText = (TextView) convertView.findViewById(R.id.item_blog_list_tv_content);
			
			// Storing the holder as the tag lets the else branch skip the findViewById lookups for
			// recycled rows.
			convertView.setTag(holder);
		} else {
			holder = (BlogListViewHolder)convertView.getTag();
		}
		
		StudyRecord blog = items.get(position);
		
		// The value of getStartTime is passed as the image source, and the small avatar drawable
		// is the resource given for the fallback.
		FormatUtil.displayImage(blog.getStartTime(), holder.headImage, imageLoader, R.drawable.avatar_small);
		
		String nameStr = blog.getCode();
		// A blank value falls back to a fixed class-blog label, so the name line is never empty.
		if (FormatUtil.isBlankText(nameStr)) {
			nameStr = "班级博客";
		}
		holder.nameText.setText(nameStr);
		
		String classStr = blog.getEndTime();
		if (FormatUtil.isBlankText(classStr)) {
			// INVISIBLE keeps the label's space so the name and time stay in place, whereas the
			// time and content fields below use GONE and collapse.
			holder.classText.setVisibility(View.INVISIBLE);
		} else {
			holder.classText.setVisibility(View.VISIBLE);
			holder.classText.setText("(" + classStr + ")");
		}
		
		String timeStr = DateUtils.toShortDateTime(blog.getId());
		if (FormatUtil.isBlankText(timeStr)) {
			holder.timeText.setVisibility(View.GONE);
		} else {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(timeStr);
		}
		
		String contentStr = blog.getName();
		if (FormatUtil.isBlankText(contentStr)) {
			holder.contentText.setVisibility(View.GONE);
		} else {
			holder.contentText.setVisibility(View.VISIBLE);
			holder.contentText.setText(contentStr);
		}
		
		// The red dot shows only when getCount is exactly 0; for example a count of 3 hides it.
		if (blog.getCount() == 0) {
			holder.redDot.setVisibility(View.VISIBLE);
		} else {
			holder.redDot.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
