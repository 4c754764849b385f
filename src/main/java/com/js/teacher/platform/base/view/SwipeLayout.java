/*
 * Turns a horizontal row into a swipe-to-reveal item: the first child is the content and the
 * second a menu, hidden until the first drag moves a view. A ViewDragHelper captures either child
 * and clamps its horizontal position. Whenever one child moves, the other is shifted by the same
 * dx, so they travel together. On release, the content slides to fully open (left at -menuWidth)
 * or closed (0), and computeScroll drives that settle frame by frame.
 */
package com.js.teacher.platform.base.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeLayout extends LinearLayout {

    private ViewDragHelper dragHelper;
    private View contentView;
    private View menuView;
    private int menuWidth;
    /**
     * Left edge of whichever view was dragged last, updated in onViewPositionChanged.
     */
    private int currentLeft;
    /**
     * Release speed, in pixels per second, above which a fling decides open or closed regardless
     * of position.
     */
    private final double flingVelocity = 800;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling advances the slide started by smoothSlideViewTo, and another frame is
        // posted until it reports done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order is fixed: index 0 is the content and index 1 the menu.
        this.contentView = getChildAt(0);
        this.menuView = getChildAt(1);
        this.menuView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev) ? true : super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // menuWidth sets both the drag range and the clamp limits below.
        this.menuWidth = menuView.getMeasuredWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees every move.
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {


        @Override
        public int getViewHorizontalDragRange(View child) {
            return menuWidth;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (child == contentView) {
                // The content can move left by at most the menu width plus the left padding, and
                // never right of 0.
                return Math.min(Math.max(-getPaddingLeft() - menuWidth, left), 0);
            } else {
                // At its leftmost, the menu's right edge lines up with the content's right edge.
                // It may move right by menuWidth plus the right padding.
                final int menuLeft = getPaddingLeft()
                        + contentView.getMeasuredWidth() - SwipeLayout.this.menuWidth;
                final int maxMenuLeft = menuLeft + menuWidth + getPaddingRight();
                return Math.min(Math.max(left, menuLeft), maxMenuLeft);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);

            boolean open = true;
            // 根据速度或当前位置决定展开还是收起
            if (xvel > flingVelocity) {
                open = false;
            } else if (xvel < -flingVelocity) {
                open = true;
            } else {
                if (currentLeft > -menuWidth / 2) {
                    open = false;
                }
            }
            // The content is the view slid even when the menu was released; its movement carries
            // the menu through onViewPositionChanged.
            final int finalLeft = open ? -menuWidth : 0;
            dragHelper.smoothSlideViewTo(contentView, finalLeft, 0);
            ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            currentLeft = left;
            if (changedView == contentView) {
                // offsetLeftAndRight shifts the partner without a new layout, keeping the two side
                // by side.
                menuView.offsetLeftAndRight(dx);
            } else {
                contentView.offsetLeftAndRight(dx);
            }

            if (menuView.getVisibility() == GONE) {
                menuView.setVisibility(VISIBLE);
            }

            invalidate();
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView || child == menuView;
        }
    }
}
