package com.js.teacher.platform.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class WrapHorizontalListView extends ListView {
    public WrapHorizontalListView(Context context) {
        super(context);
    }

    public WrapHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each adapter row is built with no view to reuse and measured with 0,0, which is UNSPECIFIED
     * in both directions, so the result is the widest row's natural width. This returns 0 if no
     * adapter is set.
     */
    public int measureContentWidth(){
        int maxWidth=0;
        int count=this.getAdapter()==null?0:this.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View view=this.getAdapter().getView(i,null,this);
            view.measure(0,0);
            if(view.getMeasuredWidth()>maxWidth){
                maxWidth=view.getMeasuredWidth();
            }
        }
        return maxWidth;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The list asks for exactly its content width plus padding, and the parent's width spec is
        // ignored.
        super.onMeasure(MeasureSpec.makeMeasureSpec(measureContentWidth()+getPaddingLeft()+getPaddingRight(), MeasureSpec.EXACTLY),
                heightMeasureSpec);
    }
}
