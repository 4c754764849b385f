/*
 * Abstract base for adapters whose rows can be swapped. It keeps a public list, answers count,
 * item and id from it, and forwards getView to the subclass's getItemView. swapItems exchanges two
 * entries and refreshes the view.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

public abstract class SwapListAdapter<T> extends BaseAdapter {
	public Context context;
	public List<T> items;

	public SwapListAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * 交换position和toChange两处的item，toChange为0时不交换
	 */
	public void swapItems(int position, int toChange) {
		// Example: with items [a, b, c], swapItems(2, 1) gives [a, c, b], while swapItems(2, 0)
		// changes nothing, so index 0 can never be the target of a swap.
		if (toChange != 0) {
			Collections.swap(items, position, toChange);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as 0 rows, although getItem still needs a non-null list.
		return null == items ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public abstract View getItemView(int position, View convertView,
			ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}
}
