/*
 * A LinearLayoutManager that lets the list take the height of its content and can refuse vertical
 * scrolling. onMeasure loosens the height constraint before delegating, and canScrollVertically
 * combines an instance flag with the parent class's orientation check.
 */
package com.js.teacher.platform.base.activity.english.book.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

public class NoScrollLinearLayoutManager extends LinearLayoutManager {

    private static ArrayList<Integer> cachedPositions = new ArrayList<Integer>();

    private boolean scrollEnabled = true;

    private int[] measuredDimensions = new int[2];

    public NoScrollLinearLayoutManager(Context context) {
        super(context);
    }


    public NoScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Only the height spec is replaced, with an AT_MOST bound instead of whatever the parent
     * passed. The width spec goes through unchanged.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Second dimension is an AT_MOST spec with a very large size
        super.onMeasure(recycler, state, widthSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public boolean canScrollVertically() {
        // Vertical scrolling needs both the flag and the parent's answer, which is false for a
        // horizontal orientation, so the flag can only take scrolling away and never add it.
        return scrollEnabled && super.canScrollVertically();
    }
}
