/*
 * Serves a list of support-library fragments to a ViewPager through FragmentPagerAdapter,
 * returning the fragment at each page index and using the list size as the page count.
 */
package com.js.teacher.platform.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public class TopicPagerAdapter  extends android.support.v4.app.FragmentPagerAdapter{

    private ArrayList<Fragment> fragments ;
    public TopicPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments){
        super(fm);
        this.fragments = fragments;
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
