package com.js.teacher.platform.base.activity.english.book.adapter;

import android.support.v4.b.p;
import android.support.v4.b.u;

import java.util.ArrayList;

/**
 * Serves a fixed list of pages, one per entry of the given list, in list order.
 */
public class BookPagerAdapter extends u{
	
	private ArrayList<android.support.v4.b.k> fragments;
	
	public BookPagerAdapter(p fm, ArrayList<android.support.v4.b.k> fragments) {
		super(fm);
		// The list is held, not copied, so later changes to it change the pages served.
		this.fragments = fragments;
	}

	@Override
	public android.support.v4.b.k a(int position) {
		return fragments.get(position);
	}

	@Override
	public int b() {
		return fragments.size();
	}

}
