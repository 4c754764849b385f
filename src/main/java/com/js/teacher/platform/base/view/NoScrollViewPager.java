/*
 * A ViewPager whose finger swiping can be turned off with setIsPagerCanScroll(false). While off it
 * neither intercepts nor handles touches, so children and parents receive them; setCurrentItem
 * still changes pages.
 */
package com.js.teacher.platform.base.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 
 * 不可侧滑的ViewPager
 */
public class NoScrollViewPager extends ViewPager{
	
	/**
	 * Starts true, so swiping works until turned off.
	 */
	private boolean scrollEnabled = true;

	public NoScrollViewPager(Context context) {
		super(context);
	}
	
	public NoScrollViewPager(Context context ,AttributeSet attrs){
		super(context,attrs);
	}
	
	/**
	 * Returning false leaves touches to child views instead of taking them for a swipe.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(!scrollEnabled){
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(!scrollEnabled){
			return false;
		}
		return super.onTouchEvent(ev);
	}
	
	public void scrollTo(int x, int y) {                
		super.scrollTo(x, y);             
	}
	
	public void setIsPagerCanScroll(boolean isPagerCanScroll){
		this.scrollEnabled = isPagerCanScroll;
	}

}
