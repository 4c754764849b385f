/*
 * Shows a file icon for each ScoreItemInfo entry. The entry's score carries the file-type code,
 * and for image entries its id is passed on as the image source. Most types get a fixed drawable
 * as the view background. Image entries are handed to FormatUtil.displayImage together with the
 * shared Universal Image Loader instance. Before each bind, any load still pending for the reused
 * view is cancelled and the old image cleared, so a late result cannot land in the wrong row.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.js.teacher.platform.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.model.ScoreItemInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class IntegrateFileAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ScoreItemInfo> items;
	/**
	 * getInstance returns the single process-wide loader, so every adapter using it shares its
	 * cache and tasks.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public IntegrateFileAdapter(Context context, ArrayList<ScoreItemInfo> items) {
		super();
		this.context = context;
		this.items = items;
		// A null list is swapped for an empty one so getCount returns 0 instead of failing.
		if (items==null) {
			this.items = new ArrayList<ScoreItemInfo>();
		}
		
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

		IntegrateFileViewHolder holder;
		if (convertView == null) {
			holder = new IntegrateFileViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_answer_result_integrate_file_list, null);
			holder.root = (LinearLayout) convertView.findViewById(R.id.item_answer_result_integrate_file_root);
			ViewUtils.adaptLayout(holder.root);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.item_answer_result_integrate_file_img);
			convertView.setTag(holder);
		} else {
			holder = (IntegrateFileViewHolder) convertView.getTag();
		}
		// Cancelling first matters for recycled views: an image requested for an earlier position
		// could otherwise finish later and overwrite this row's icon.
		imageLoader.cancelDisplayTask(holder.iconView);
		// Clears any foreground image left by an earlier image row, so the non-image types show
		// only their background drawable.
		holder.iconView.setImageDrawable(null);
		// file type: 1 doc, 2 ppt, 3 xls, 4 pdf, 5 video, 6 image, 7 other
		switch (items.get(position).getScore()) {
		case 1:
			holder.iconView.setBackgroundResource(R.drawable.word_large);
			break;
		case 2:
			holder.iconView.setBackgroundResource(R.drawable.ppt_large);
			break;
		case 3:
			holder.iconView.setBackgroundResource(R.drawable.exl_large);
			break;
		case 4:
			holder.iconView.setBackgroundResource(R.drawable.pdf_large);
			break;
		case 5:
			holder.iconView.setBackgroundResource(R.drawable.vid_large);
			break;
		case 6:
			// The entry's id is used as the image source, and pic_large is passed along as a
			// drawable resource.
			FormatUtil.displayImage(items.get(position).getId(), holder.iconView, imageLoader, R.drawable.pic_large);
			break;
		case 7:
			holder.iconView.setBackgroundResource(R.drawable.oth_large);
			break;
		// Codes outside 1 to 7, such as 0 or 8, get the same icon as code 7.
		default:
			holder.iconView.setBackgroundResource(R.drawable.oth_large);
			break;
		}
		return convertView;
	}

	class IntegrateFileViewHolder {
		LinearLayout root;
		ImageView iconView;
	}

}
