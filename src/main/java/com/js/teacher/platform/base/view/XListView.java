/*
 * Wraps ExpandableListView so that each touch event goes first to a PullListHelper and then to the
 * list's own handling. The helper holds the pull state, the two enable flags and the listener.
 * Every public setter and stop method here only writes into the helper or calls it.
 */
package com.js.teacher.platform.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 可下拉刷新、上拉加载更多的 ExpandableListView（拖动逻辑见 PullListHelper）。
 * 处理完数据后调用 stopRefresh / stopLoadMore 收起头尾。
 */
public class XListView extends ExpandableListView {

	/**
	 * Created in the constructor with this list, so it exists before any setter or touch event can
	 * reach it.
	 */
	private final PullListHelper helper;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		helper = new PullListHelper(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		helper.refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		helper.setLoadEnable(enable);
	}

	public void setXListViewListener(XListViewListener listener) {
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
		// The helper sees the event first, but its result is dropped; the list's own scrolling
		// always runs and decides the return value.
		helper.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新 / 加载监听。页面有两种写法：onRefresh（下拉刷新）+ onLoadMore，
	 * 或 onComplete（下拉刷新）+ onRefresh（加载更多）。
	 * 下拉松手调 onComplete、上拉松手调 onLoadMore，页面没写的那个转到 onRefresh。
	 */
	public interface XListViewListener {
		void onRefresh();

		default void onComplete() {
			onRefresh();
		}

		default void onLoadMore() {
			onRefresh();
		}
	}
}
