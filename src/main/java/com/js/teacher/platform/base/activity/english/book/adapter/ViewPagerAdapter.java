/*
 * Serves pre-built views as ViewPager pages, one view per page. instantiateItem attaches the view
 * for a position to the pager and returns the view itself as the page key, and destroyItem removes
 * it again.
 */
package com.js.teacher.platform.base.activity.english.book.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.model.WordListInfo;

import java.util.ArrayList;

/**
 * ViewPager的adapter
 */
public class ViewPagerAdapter extends PagerAdapter {
	
	private ArrayList<View> pages;
	private ArrayList<WordListInfo> items;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ViewPagerAdapter(ArrayList<View> pages, ArrayList<WordListInfo> items) {
		this.pages = pages;
		this.items = items;
		// Null lists become empty ones, so getCount returns 0 instead of throwing.
		if (pages == null)
			this.pages = new ArrayList<View>();
		if (items == null)
			this.items = new ArrayList<WordListInfo>();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View v = pages.get(position);
		// 如果View已经在之前添加到了一个父组件，则必须先remove，否则会抛出IllegalStateException。
		ViewGroup parent = (ViewGroup)v.getParent();
		if (parent != null) {
		    // removeAllViews clears every child of the old parent, not only this page, before the
		    // view is added to the pager.
		    parent.removeAllViews();
		}
		container.addView(v);

		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
		container.removeView(pages.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		// Identity comparison works because instantiateItem returns the page view itself as its
		// key.
		return view == object;
	}

	@Override
	public int getCount() {

		// The page count comes from pages alone; items plays no part in it.
		return pages.size();
	}
}
