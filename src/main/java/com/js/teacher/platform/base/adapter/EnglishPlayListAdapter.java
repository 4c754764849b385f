/*
 * Lists books as rows showing a book name, class, unit, time, a commit count over a total count,
 * and a cover image loaded through Universal Image Loader. Each CourseDetail field is read by a
 * getter and written into a cached view; the class text is built from two fields. A null list
 * shows no rows. setBooks replaces the list without notifying the view.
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
import com.js.teacher.platform.model.CourseDetail;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class EnglishPlayListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<CourseDetail> books;

	public EnglishPlayListAdapter(Context context, ArrayList<CourseDetail> books) {
		this.context = context;
		this.books = books;
		inflater = LayoutInflater.from(this.context);
	}

	public void setBooks(ArrayList<CourseDetail> books) {
		this.books = books;
	}

	@Override
	public int getCount() {
		return books == null ? 0 : books.size();
	}

	@Override
	public Object getItem(int position) {
		return books == null ? null : books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EnglishPlayListHolder holder = null;
		if (convertView == null) {
			holder = new EnglishPlayListHolder();
			convertView = inflater.inflate(R.layout.item_english_list_play, null);
			holder.rootView = (LinearLayout) convertView.findViewById(R.id.ll_item_english_list_play_root);
			ViewUtils.adaptLayout(holder.rootView);
			holder.bookNameView = (TextView) convertView.findViewById(R.id.tv_item_english_list_play_book_name);
			holder.classNameView = (TextView) convertView.findViewById(R.id.tv_item_english_list_play_class);
			holder.unitView = (TextView) convertView.findViewById(R.id.tv_item_english_list_play_unit);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_item_english_list_play_time);
			holder.commitCountView = (TextView) convertView.findViewById(R.id.tv_item_english_list_play_commit_count);
			holder.totalCountView = (TextView) convertView.findViewById(R.id.tv_item_english_list_play_total_count);
			holder.coverView = (ImageView) convertView.findViewById(R.id.iv_english_play_book);
			convertView.setTag(holder);
		} else {
			holder = (EnglishPlayListHolder) convertView.getTag();
		}

		CourseDetail info = books.get(position);

		// The book name text comes from getImage.
		String bookname = info.getImage();
		holder.bookNameView.setText(bookname);

		// keep only the text after the last grade character
		String classname = info.getTag();
		// If the character is absent, lastIndexOf returns -1, so start + 1 is 0 and the whole tag
		// is kept. If it sits at index 2 of a 5-character tag, only characters 3 and 4 remain.
		int start = classname.lastIndexOf("\u7ea7");
		int end = classname.length();
		classname = classname.substring(start + 1, end);
		String classname_1 = info.getDesc();
		// The desc text is placed before the trimmed tag. StringBuffer appends a null desc as the
		// four letters null.
		StringBuffer sb = new StringBuffer().append(classname_1).append(classname);
		holder.classNameView.setText(sb.toString());

		String unit = info.getCover();
		holder.unitView.setText(unit);

		String time = info.getName();
		holder.timeView.setText(time);

		int commitCount = info.getOrderNo();
		// Concatenating with an empty string turns the int into text. Passing the int alone to
		// setText would make it be read as a string resource id.
		holder.commitCountView.setText(commitCount + "");

		int totalCount = info.getTotal();
		// The leading slash makes the two views read together, for example 3 and /40 as 3/40.
		holder.totalCountView.setText("/" + totalCount);

		String url = info.getAudio();
		ImageLoader loader = ImageLoader.getInstance();
		// The cover URL comes from getAudio and is passed along with the shared loader instance
		// and a default drawable.
		FormatUtil.displayImage(url, holder.coverView, loader, R.drawable.book_img_default);

		return convertView;
	}

	class EnglishPlayListHolder {
		private LinearLayout rootView;
		private TextView bookNameView;
		private TextView classNameView;
		private TextView unitView;
		private TextView timeView;
		private TextView commitCountView;
		private TextView totalCountView;
		private ImageView coverView;
	}

}
