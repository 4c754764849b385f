package com.js.teacher.platform.base.adapter;

import java.util.ArrayList;

/**
 * Pager adapter that serves a fixed list of fragments by index.
 */
public class FragmentListAdapter extends android.support.v4.b.u {

	private ArrayList<android.support.v4.b.k> fragments;
	
	public FragmentListAdapter(android.support.v4.b.p fm,ArrayList<android.support.v4.b.k> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public android.support.v4.b.k a(int position) {
		return fragments.get(position);
	}

	@Override
	public int b() {
		// The page count follows the list size.
		return fragments.size();
	}

}
