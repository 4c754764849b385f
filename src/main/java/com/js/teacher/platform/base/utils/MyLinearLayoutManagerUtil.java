/*
 * A LinearLayoutManager that sizes the RecyclerView to fit its items, so the list is not cut short
 * when its parent gives it open-ended space. onMeasure measures every adapter item through
 * measureChild, adds up heights for vertical orientation or widths for horizontal, and takes the
 * other dimension from the first item. An EXACTLY spec replaces the summed size with the parent's
 * size.
 */
package com.js.teacher.platform.base.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecycleView 显示不全
 */
public class MyLinearLayoutManagerUtil extends LinearLayoutManager {

    private static final String TAG = MyLinearLayoutManagerUtil.class.getSimpleName();

    public MyLinearLayoutManagerUtil(Context context) {
        super(context);
    }

    public MyLinearLayoutManagerUtil(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * 测量RecyclerView中子View的高度和宽度
     *
     * @param recycler 复用View的缓存对象
     * @param position 要测量的子项位置
     * @param widthSpec
     * @param heightSpec
     * @param measuredDimension 存储子View测量宽度和高度的数组
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        try {
            View view = recycler.getViewForPosition(position);// 异常时只打印，防止测量失败导致崩溃
            if (view != null) {
                // The child spec combines the parent spec, this manager's padding and the item's
                // layout params; the stored size includes margins, so a measured height of 100
                // with 8 top and 8 bottom margins stores 116.
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width),
                        ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height));
                measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                // The view goes back to the recycler after measuring so layout can reuse it.
                recycler.recycleView(view);// 释放这个view缓存
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scratch array of {width, height}, overwritten for each item that is measured.
     */
    private int[] childSize = new int[2];

    // 核心代码，实现自适应高度或者宽度
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int measuredWidth = 0;
        int measuredHeight = 0;
        // Example: a vertical list of three items, heights 116, 116 and 80 with the first 300
        // wide, measures 300 x 312 unless a spec is EXACTLY.
        final int itemCount = getItemCount();

        for (int i = 0; i < itemCount; i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            if (getOrientation() == HORIZONTAL) {
                // 横向时累加宽度
                measuredWidth += childSize[0];
                // 高度只取第一项
                if (i == 0)
                    measuredHeight = childSize[1];
            } else {
                // 纵向时累加高度
                measuredHeight += childSize[1];
                // 宽度只取第一项
                if (i == 0)
                    measuredWidth = childSize[0];
            }
        }
        // EXACTLY takes the parent's size; AT_MOST and UNSPECIFIED keep the summed size, even when
        // it is larger than widthSize.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                measuredWidth = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        // Same rule for height: only EXACTLY replaces the sum with heightSize.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                measuredHeight = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
