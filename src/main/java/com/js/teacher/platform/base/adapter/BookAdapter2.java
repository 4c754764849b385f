/*
 * List adapter for a book picker dialog. Each row shows a book's answer text and a selected or
 * unselected icon taken from the item's isSelected flag. The selection itself is changed
 * elsewhere.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.QuestionInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * 书目选择框：显示书名（answer），选中的书目带选中图标
 */
public class BookAdapter2 extends BaseAdapter {

	private Context context;
	private ArrayList<QuestionInfo> books;

	public BookAdapter2(Context context, ArrayList<QuestionInfo> books) {
		this.context = context;
		this.books = books;
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the rows to
	 * update.
	 */
	public void setData(ArrayList<QuestionInfo> books) {
		this.books = books;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Row views are looked up on each bind rather than cached, so a recycled row is fully
			// rebound from the current item.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_english_message_dialog, null);
			ViewUtils.adaptLayout((ViewGroup) convertView.findViewById(R.id.rl_item_english_message_dialog_background));
		}
		QuestionInfo book = books.get(position);
		((TextView) convertView.findViewById(R.id.tv_english_msg_dialog_name)).setText(book.getAnswer());
		((ImageView) convertView.findViewById(R.id.iv_english_msg_dialog_select)).setImageResource(book.isSelected()
				? R.drawable.icon_english_choose_selected : R.drawable.icon_english_choose_no_selected);
		return convertView;
	}
}
