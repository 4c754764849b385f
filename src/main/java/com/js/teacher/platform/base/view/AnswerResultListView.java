/*
 * A ListView that measures itself with an AT_MOST height of Integer.MAX_VALUE >> 2, the largest
 * size a MeasureSpec can carry, so it takes the full height of all its rows instead of scrolling.
 */
package com.js.teacher.platform.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AnswerResultListView extends ListView {

	public AnswerResultListView(Context context) {
		super(context);
	}

	public AnswerResultListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
