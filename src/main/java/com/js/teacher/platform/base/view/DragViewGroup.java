/*
 * A RelativeLayout dragged by the finger that settles where it is released. Each move re-lays it
 * out by the finger's delta while it stays strictly inside the screen area. On up it either snaps
 * to a set point when close enough or docks against the nearer edge of its screen quadrant, then
 * keeps that spot as new RelativeLayout margins. It returns true for every event so it keeps
 * receiving moves.
 */
package com.js.teacher.platform.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DragViewGroup extends RelativeLayout {

	private int state;
	private int idleMode = 0; // 静止模式
	private int dragMode = 1; // 拖拽模式
	private int touchX = 0, touchY = 0; // 手指触摸点坐标
	private int lastTouchX = 0, lastTouchY = 0; // 上次按下的坐标
	int left=0,top=0,right=0,bottom=0;

	private int screenWidth;// 屏幕宽度
	private int screenHeight;// 屏幕高度
	private int minLeft ;
	private int minTop ;
	private int snapLeft;
	private int snapTop;
	private int snapThresholdX;
	private int snapThresholdY;
	private boolean draggable;
	
	
	public DragViewGroup(Context context){
		this(context, null);
	}
	
	public DragViewGroup(Context context,AttributeSet attr){
		super(context,attr);
		
		state=idleMode;
		//获得手机分辨率
		screenWidth=context.getResources().getDisplayMetrics().widthPixels;
		// Display height minus 25 px; this is the lower bound for dragging and docking.
		screenHeight=context.getResources().getDisplayMetrics().heightPixels - 25;
		//设置每个确定活动范围的参数的初值
		minLeft = 0;
		minTop = 0;
		snapLeft = 0;
		snapTop = 0;
		snapThresholdX = 0;
		snapThresholdY = 0;
		draggable = true;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX=(int)event.getX();
		touchY=(int)event.getY();
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			state=dragMode;
			lastTouchX=touchX;
			lastTouchY=touchY;
			left=getLeft();top=getTop();right=getRight();bottom=getBottom();
			break;
			
		case MotionEvent.ACTION_MOVE:
			state=dragMode;
			int dx=touchX-lastTouchX;
			int dy=touchY-lastTouchY;
			if(dx!=0||dy!=0){
				left=getLeft()+dx;
				top=getTop()+dy;
				right=getRight()+dx;
				bottom=getBottom()+dy;
				// A move that would touch or cross a bound is dropped, not clamped.
				if(left>minLeft&&top>minTop&&right<screenWidth&&bottom<screenHeight)
					layout(left, top, right, bottom);
			}
			
			// touchX - dx equals the old lastTouchX, so the reference point stays fixed. Since
			// layout shifts the view by dx, the next view-relative touch is measured against that
			// same point.
			lastTouchX=touchX-dx;
			lastTouchY=touchY-dy;
			break;
			
		case MotionEvent.ACTION_UP:
			state=idleMode;
			if(draggable){
				// Snapping applies only when some snap value is non-zero. With the constructor's
				// zeros, the edge-docking branch runs instead.
				if(snapThresholdX!=0||snapThresholdY!=0||snapLeft!=0||snapTop!=0){
					if(Math.abs(left-snapLeft)<snapThresholdX&&Math.abs(top-snapTop)<snapThresholdY){
						left=snapLeft;
						right=snapLeft+getWidth();
						top=snapTop;
						bottom=snapTop+getHeight();
					}
					if(left>minLeft&&top>minTop&&right<screenWidth&&bottom<screenHeight){
						RelativeLayout.LayoutParams lp =  new RelativeLayout.LayoutParams(getWidth(), getHeight());
						lp.leftMargin = left;
						lp.topMargin = top;
						setLayoutParams(lp);
					}
				}else{
					// Chooses the nearer of two edges in the view's quadrant. Example: top-left
					// with left 40 and top 120 docks left, since 40 < 120.
					if(top<(screenHeight-getHeight())/2){
						if(left<(screenWidth-getWidth())/2){
							if(left<top){
								left=0;
								right=getWidth();
							}else{
								top=0;
								bottom=getHeight();
							}
						}else{
							if((screenWidth-right)<top){
								left=screenWidth-getWidth();
								right=screenWidth;
							}else{
								top=0;
								bottom=getHeight();
							}
						}
					}else{
						if(left<(screenWidth-getWidth())/2){
							if(left<(screenHeight-bottom)){
								left=0;
								right=getWidth();
							}else{
								top=screenHeight-getHeight();
								bottom=screenHeight;
							}
						}else{
							if((screenWidth-right)<(screenHeight-bottom)){
								left=screenWidth-getWidth();
								right=screenWidth;
							}else{
								top=screenHeight-getHeight();
								bottom=screenHeight;
							}
						}
			
					}
					// Bounds here are inclusive, so a view docked flush to an edge passes. The new
					// LayoutParams replaces any rules set earlier.
					if((left > minLeft || left== minLeft) && (top>minTop || top==minTop)&& 
							(right <screenWidth || right==screenWidth) && 
							(bottom<screenHeight|| bottom==screenHeight) ){
						
						RelativeLayout.LayoutParams lp =  new RelativeLayout.LayoutParams(getWidth(), getHeight());
						lp.leftMargin = left;
						lp.topMargin = top;
						setLayoutParams(lp);
					}
				}
			
			}
			break;
		}
		return true;
	}
}
