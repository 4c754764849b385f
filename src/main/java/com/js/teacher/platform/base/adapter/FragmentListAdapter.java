package com.js.teacher.platform.base.adapter;

import java.util.ArrayList;

/**
 * Pager adapter that serves a fixed list of fragments by index.
 */
public class FragmentListAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private ArrayList<android.support.v4.app.Fragment> fragments;
	
	public FragmentListAdapter(android.support.v4.app.FragmentManager fm,ArrayList<android.support.v4.app.Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public android.support.v4.app.Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Each fragment has its own id, so a new list is shown, not the old fragment kept under
		// the same tag.
		return System.identityHashCode(fragments.get(position));
	}

	@Override
	public int getCount() {
		// The page count follows the list size.
		return fragments.size();
	}

}
