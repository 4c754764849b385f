/*
 * Pages through a fixed list of prebuilt TextViews, one page per view, adding and removing each
 * view from the pager container as it is needed.
 */
package com.js.teacher.platform.base.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Views are never inflated here; each page's TextView must not already have another parent when it
 * is added.
 */
public class TextViewPagerAdapter extends PagerAdapter {
	private List<TextView> views;

	public TextViewPagerAdapter(List<TextView> views) {
		this.views = views;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// The prebuilt view itself is added and returned as the page key, which is why
		// isViewFromObject can compare by identity.
		container.addView(views.get(position));

		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key handed back is the same TextView, so the cast is to the page view that was
		// added.
		container.removeView((View) object);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return views.size();
	}

}
