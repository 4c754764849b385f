package com.js.teacher.platform.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载更多的 ListView，用法同 XListView（拖动逻辑见 PullListHelper）。
 */
public class PullListView extends ListView {

	private final PullListHelper helper;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		helper = new PullListHelper(this);
	}

	/**
	 * This is only a flag. The header stays in the list even when refresh is disabled.
	 */
	public void setPullRefreshEnable(boolean enable) {
		helper.refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		helper.setLoadEnable(enable);
	}

	/**
	 * PullListListener adds nothing to XListViewListener, so the helper can keep it as one.
	 */
	public void setXListViewListener(PullListListener listener) {
		helper.listener = listener;
	}

	public void stopRefresh() {
		helper.stopRefresh();
	}

	public void stopLoadMore() {
		helper.stopLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The helper sees every event first. The ListView still scrolls normally and returns its
		// own result.
		helper.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	/** 同 XListView.XListViewListener */
	public interface PullListListener extends XListView.XListViewListener {
	}
}
