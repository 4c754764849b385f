/*
 * A ListView whose rows can be reordered by dragging from the far right edge of any row but row 0.
 * On a qualifying down, startDrag takes a bitmap of the row and showDragView floats it in its own
 * WindowManager window. Each move shifts that image vertically, and handleDragMove swaps adapter
 * items through SwapListAdapter, hides the row under the finger and scrolls near the edges. Up or
 * cancel calls endDrag, which removes the window and recycles the bitmap. Touches that do not
 * start a drag go to normal ListView handling and are reported to a DragEventListener.
 */
package com.js.teacher.platform.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.js.teacher.platform.base.adapter.SwapListAdapter;

public class DragListView extends ListView{
	private int itemHeight;
	/**
	 * True from a qualifying down until endDrag; the move and up branches test it to choose drag
	 * handling or normal scrolling.
	 */
	private boolean dragging;
	private DragEventListener dragListener;
	/**
	 * The adapter position now hidden under the dragged image. originPosition trails it, and both
	 * start at downPosition.
	 */
	private int targetPosition;
	private int moveY;
	private int lastMoveY;
	private ImageView dragImageView;
	private int itemLeftOffset;
	private int itemTopOffset;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragLayoutParams;
	private Bitmap dragBitmap;
	private int originPosition;
	private int downPosition;
	private int downY;
	private int downX;
	/**
	 * minTop and maxTop bound the floating image's screen y; startDrag sets them.
	 */
	private int minTop;
	/**
	 * offsetX and offsetY hold the list's screen origin, found as raw minus local touch
	 * coordinates.
	 */
	private int offsetY;
	private int maxTop;
	private int offsetX;
	private int moveX;
	/**
	 * Largest distance in pixels scrolled per step near either edge.
	 */
	private int scrollStep = 30;
	private boolean hasDragged = false;

	public DragListView(Context context) {
		super(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface DragEventListener{
		
		void onTouchDown(MotionEvent e);
		void onTouchUp(MotionEvent e);
		void onTouchMove(MotionEvent e);
		void onError();
	}
	/**
	 * Gives how far value lies from a toward b as 0..1, or -1 when a equals b or value lies beyond
	 * both. Example: a=100, b=0, value=25 gives (25-100)/(0-100)=0.75.
	 */
	public static float getFraction(float a, float b, float value) {
		return (a == b) || ((value < a) && (value < b)) || ((value > a) && (value > b)) ? -1
				: (value - a) / (b - a);
	}
	
	/**
	 * If the point maps to row 0, y becomes the bottom of the first visible child; otherwise it is
	 * clamped into [minTop, maxTop].
	 */
	private int clampY(int y){
		if(pointToPosition(downX, y) == 0){
			y = getChildAt(0).getBottom();
		}else if (y < minTop) {
			y = minTop;
		} else if (y > maxTop) {
			y = maxTop;
		}
		
		return y;
	}
	
	/**
	 * Truncates toward zero, so lerp(0, -30, 0.75) gives -22.
	 */
	public static int lerp(int startValue, int endValue, float fraction) {
		return (int) (startValue + (endValue - startValue) * fraction);
	}

	/**
	 * Subtracts the first visible position to get a child index. Returns null for positions
	 * outside the adapter, and getChildAt also yields null for rows off screen.
	 */
	private View getChildForPosition(int position) {
		return (position < 0 || position >= getAdapter().getCount()) ? null
				: getChildAt(position - getFirstVisiblePosition());
	}
	
	
	/**
	 * 判断ListView所有item相加的高度是否小于ListView的高度
	 * 计算ListView所有item相加的高度（高度相加之前、每个item之间还隔了一个间隔线高度），与ListView的高度相比来进行判断。
	 * 注：getChildAt()取的是可视范围内的控件
	 * @return true（小于）false（大于或等于）
	 */
	private boolean isContentShort(){
		int count = 0;
		
		if(getChildCount() == 0){
			return true;
		}else {
			for(int i = 0 ; i < getAdapter().getCount() ; i ++){
				View item = getChildAt(i);
				int itemHeight = item.getBottom() - item.getTop();
				count += itemHeight + getDividerHeight();
				
				if (count >= getHeight()) {
					return false;
				}
			}
			if (count < getHeight()) {
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * x = downX + offsetX - itemLeftOffset is the row's left edge on screen. FLAG_NOT_TOUCHABLE
	 * lets touches keep reaching this list, which drives every later update.
	 */
	private void showDragView(){
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		dragLayoutParams = new WindowManager.LayoutParams();
		dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dragLayoutParams.x = downX + offsetX - itemLeftOffset;
		dragLayoutParams.y = clampY(downY + offsetY - itemTopOffset);
		dragLayoutParams.gravity = Gravity.START | Gravity.TOP;
		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragLayoutParams.windowAnimations = 0;
		dragLayoutParams.alpha = 1f;
		
		dragImageView = new ImageView(getContext());
		dragImageView.setImageBitmap(dragBitmap);
		windowManager.addView(dragImageView, dragLayoutParams);
	}
	
	/**
	 * Only y changes, so the image moves vertically. The null check skips calls made before
	 * showDragView or after endDrag.
	 */
	private void updateDragView(){
		if (dragImageView != null) {
			dragLayoutParams.y = clampY(moveY + offsetY - itemTopOffset);
			windowManager.updateViewLayout(dragImageView, dragLayoutParams);
		}
	}
	
	/**
	 * Points over row 0 are ignored. An invalid position keeps the last target, so gaps between
	 * rows do not reset it.
	 */
	private void handleDragMove(){
		
		int position = pointToPosition(moveX, moveY);
		
		if(position != 0){
			
			if (position != AdapterView.INVALID_POSITION) {
				targetPosition = position;
			}
			
			// After the swap, the old row is shown and the new one hidden, so the gap stays under
			// the finger; originPosition then follows.
			if (originPosition != targetPosition && swapIfValid()) {
				View origin = getChildForPosition(originPosition);
				if (origin != null) {
					origin.setVisibility(VISIBLE);
				}
				View target = getChildForPosition(targetPosition);
				if (target != null) {
					target.setVisibility(INVISIBLE);
				}
				originPosition = targetPosition;
			}
			// The scroll zone is one row tall, and listViewY is the image's top in list
			// coordinates. Example with itemHeight 100: listViewY 25 gives fraction 0.75 and
			// scrolls up 22 px. In a 1000 px list, listViewY 850 gives 1000-850-100=50, fraction
			// 0.5, so it scrolls down 15 px.
			int scrollAreaHeight = itemHeight;
			int listViewY = moveY - itemTopOffset;
			
			if (listViewY < scrollAreaHeight) {
				int curUpScrollAreaHeight = Math.max(0, listViewY);
				float fraction = getFraction(scrollAreaHeight, 0, curUpScrollAreaHeight);
				smoothScrollBy(lerp(0, -scrollStep, fraction), 100);
			} else if (listViewY > getHeight() - scrollAreaHeight * 2) {
				int curDownScrollAreaHeight = Math.max(0, getHeight() - listViewY
						- scrollAreaHeight);
				float fraction = getFraction(scrollAreaHeight, 0,
						curDownScrollAreaHeight);
				smoothScrollBy(lerp(0, scrollStep, fraction), 100);
			}
		}
	}
	
	/**
	 * Shows the hidden row again and tears down the overlay. Nulling the fields makes a second
	 * call skip the window work.
	 */
	private void endDrag(){
		View child = getChildForPosition(targetPosition);
		if (child != null) {
			child.setVisibility(VISIBLE);
		}
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView.setImageDrawable(null);
			dragBitmap.recycle();
			dragBitmap = null;
			dragImageView = null;
		}
		dragging = false;
	}
	
	/**
	 * Swaps only when both positions lie in [0, count). The result tells handleDragMove whether to
	 * move the hidden row.
	 */
	private boolean swapIfValid() {
		int count = getAdapter().getCount();
		if (originPosition >= 0 && originPosition < count && targetPosition >= 0
				&& targetPosition < count) {
			getAdapter().swapItems(originPosition, targetPosition);
			return true;
		}
		return false;
	}
	
	/**
	 * Enabling the flag also starts a drag at the last down position unless one is already
	 * shown; disabling it ends any drag that is shown.
	 */
	public void setDragEnabled(boolean enabled){
		if (!enabled && dragImageView != null) {
			endDrag();
		}
		this.dragging = enabled;
		if (enabled && dragImageView == null) {
			startDrag();
		}
	}
	
	/**
	 * Reads downPosition from the latest ACTION_DOWN. It returns false and shows no overlay when
	 * that row is off screen.
	 */
	public boolean startDrag() {
		
		View child = getChildForPosition(downPosition);
		if (child != null) {
			child.setDrawingCacheEnabled(true);
			dragBitmap = Bitmap.createBitmap(child.getDrawingCache());
			child.setDrawingCacheEnabled(false);
			
			// A 50 ms alpha animation from 1 to 1 changes nothing visible. Its end callback hides
			// the row only while dragging and before any swap has moved the target.
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 1);
			alphaAnimation.setDuration(50);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (dragging && targetPosition == downPosition) {
						child.setVisibility(INVISIBLE);
					}
				}
			});
			child.startAnimation(alphaAnimation);
			// Remembers where the finger grips the row, so the image keeps that point under the
			// finger.
			itemLeftOffset = downX - child.getLeft();
			itemTopOffset = downY - child.getTop();
			itemHeight = child.getHeight();
			minTop = offsetY;
			// When rows do not fill the list, the image stops at the last row's top; otherwise it
			// stops one row height above the list bottom.
			if(isContentShort()){
				maxTop = offsetY
						+ getChildAt(getAdapter().getCount() - 1).getTop();
			}else {
				maxTop = offsetY
						+ getHeight() - itemHeight;
			}
			showDragView();
			return true;
		}
		return false;
	}
	
	@Override
	public SwapListAdapter getAdapter() {
		return (SwapListAdapter) super.getAdapter();
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	
		boolean eventConsumed = true;

		// Masking with 0xFF drops the pointer-index bits.
		switch (ev.getAction() & 0xFF) {

		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			lastMoveY = downY;
			downPosition = pointToPosition(downX, downY);
			targetPosition = downPosition;
			originPosition = downPosition;
			offsetX = (int) (ev.getRawX() - downX);
			offsetY = (int) (ev.getRawY() - downY);
			
			// 只有按在列表右侧边缘时才开始拖拽
			if (downPosition != INVALID_POSITION && downX >= getWidth() *999/1000 && downPosition != 0) {
				dragging = true;
				startDrag();
				// 不调用touch，直接down处理
			} else {
				if (getChildAt(0) != null) {
					// The listener hears down and move only while the first visible child is flush
					// with the list top.
					if (getChildAt(0).getTop() == 0) {
						if(dragListener != null){
							dragListener.onTouchDown(ev);
						}
					}
				}
				eventConsumed = super.onTouchEvent(ev);
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			moveX = (int) ev.getX();
			moveY = (int) ev.getY();
			// The overlay follows every move. Swapping and edge scrolling wait for more than 20 px
			// of vertical travel since the last handled move.
			if (dragging) {
				updateDragView();
				if(Math.abs(lastMoveY - moveY) > 20){
					lastMoveY = moveY;
					handleDragMove();
				}
			} else {
					if(getChildAt(0) != null 
							&& getChildAt(0).getTop() == 0 
							&& dragListener != null){
						dragListener.onTouchMove(ev);
					}
					eventConsumed = super.onTouchEvent(ev);		
			}
			break;
			
		case MotionEvent.ACTION_UP:
			// A finished drag is reported through onError rather than onTouchUp, and the up is not
			// passed to ListView.
			if (dragging) {
				endDrag();
				if(dragListener != null){
					dragListener.onError();
				}
			} else {
				if(dragListener != null){
					dragListener.onTouchUp(ev);
				}
				
				eventConsumed = super.onTouchEvent(ev);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				endDrag();
				if(dragListener != null){
					dragListener.onError();
				}
			}
		}
		
		return eventConsumed;
	
    }
    
    @Override
	public void setAdapter(ListAdapter adapter) {
    	
		// Rejecting other adapters lets getAdapter cast to SwapListAdapter.
		if (!(adapter instanceof SwapListAdapter)) {
		    throw new RuntimeException("请使用自带的Adapter");
		}
		super.setAdapter(adapter);
    }
    
	public void setRefershListener(DragEventListener listener){
		this.dragListener = listener;
	}
	
}
