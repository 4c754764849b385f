package com.js.teacher.platform.base.view;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.js.teacher.platform.R;

/**
 * XListView 与 PullListView 共用的下拉刷新、上拉加载：
 * 列表头 xlistview_header 用负的 paddingTop 藏起，列表在顶部时下拉把它拉出，完全露出后松手即刷新；
 * 列表尾 refresh_footer 在列表到底后上拉（加大 paddingBottom），拉够尾部高度松手即加载更多。
 */
class PullListHelper {

	/**
	 * Finger movement is divided by 1.8, so a 90 px drag moves the padding 50 px.
	 */
	private static final float OFFSET_RATIO = 1.8f; // 拖动阻尼

	private final ListView list;
	private final View header, footer;
	private final ImageView headArrow, footArrow;
	private final TextView headHint, footHint;
	private final ProgressBar headProgress, footProgress;
	private final int headerHeight, footerHeight;

	XListView.XListViewListener listener;
	boolean refreshEnable;
	private boolean loadEnable, refreshing, loading;
	private float lastY = -1;
	private float headPad, footPad; // 头部 paddingTop、尾部 paddingBottom

	PullListHelper(ListView list) {
		this.list = list;
		LayoutInflater inflater = LayoutInflater.from(list.getContext());
		header = inflater.inflate(R.layout.xlistview_header, list, false);
		headArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		headHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// measure(0, 0) is UNSPECIFIED on both sides. It gives the natural height before any
		// layout.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		footer = inflater.inflate(R.layout.refresh_footer, list, false);
		footArrow = (ImageView) footer.findViewById(R.id.pull_to_load_image);
		footHint = (TextView) footer.findViewById(R.id.pull_to_load_text);
		footProgress = (ProgressBar) footer.findViewById(R.id.pull_to_load_progress);
		footer.measure(0, 0);
		footerHeight = footer.getMeasuredHeight();
		// A paddingTop of -headerHeight hides the header completely at the start.
		setHeadPad(-headerHeight);
		// The header cannot be selected, yet it still counts as position 0 for
		// getFirstVisiblePosition.
		list.addHeaderView(header, null, false);
	}

	void setLoadEnable(boolean enable) {
		// This guard keeps the footer from being added twice or removed when absent.
		if (enable == loadEnable) {
			return;
		}
		loadEnable = enable;
		if (enable) {
			list.addFooterView(footer, null, false);
		} else {
			list.removeFooterView(footer);
		}
	}

	void onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY is -1 after UP or before any DOWN. This move becomes the start, so dy is 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = (ev.getRawY() - lastY) / OFFSET_RATIO;
			lastY = ev.getRawY();
			// The header takes priority. headPad > -headerHeight keeps following upward moves
			// while the header is partly shown, so pushing up shrinks it again.
			if (refreshEnable && !refreshing && list.getFirstVisiblePosition() == 0
					&& (headPad > -headerHeight || dy > 0)) {
				// Clamped so the header never goes above fully hidden. There is no limit when
				// pulling down.
				setHeadPad(Math.max(-headerHeight, headPad + dy));
				headHint.setText(headPad >= 0 ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
				headArrow.setRotation(headPad >= 0 ? 180 : 0);
			} else if (loadEnable && !loading && list.getLastVisiblePosition() == list.getCount() - 1
					&& (footPad > 0 || dy < 0)) {
				// dy is negative when pulling up, so subtracting it grows the footer padding. The
				// padding never drops below 0.
				setFootPad(Math.max(0, footPad - dy));
				footHint.setText(footPad >= footerHeight ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
				footArrow.setRotation(footPad >= footerHeight ? 180 : 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing) {
				// A header that is fully shown (padding >= 0) starts the refresh. Otherwise it
				// snaps back hidden.
				if (refreshEnable && headPad >= 0) {
					// 先置状态再回调：回调里可能立刻 stopRefresh
					refreshing = true;
					setHeadPad(0);
					headArrow.setVisibility(View.GONE);
					headProgress.setVisibility(View.VISIBLE);
					headHint.setText(R.string.pull_to_refresh_refreshing_label);
					if (listener != null) {
						listener.onComplete();
					}
				} else {
					setHeadPad(-headerHeight);
				}
			}
			if (!loading && footPad > 0) {
				// Decided before the padding reset, because the footer always snaps back to 0,
				// loading or not.
				boolean load = footPad >= footerHeight;
				setFootPad(0);
				if (load) {
					loading = true;
					footArrow.setVisibility(View.GONE);
					footProgress.setVisibility(View.VISIBLE);
					footHint.setText(R.string.pull_to_refresh_footer_refreshing_label);
					if (listener != null) {
						listener.onLoadMore();
					}
				}
			}
			break;
		}
	}

	void stopRefresh() {
		refreshing = false;
		// No footer padding is needed in stopLoadMore, because release already set it to 0.
		setHeadPad(-headerHeight);
		headArrow.setRotation(0);
		headArrow.setVisibility(View.VISIBLE);
		headProgress.setVisibility(View.GONE);
		headHint.setText(R.string.pull_to_refresh_pull_label);
	}

	void stopLoadMore() {
		loading = false;
		footArrow.setRotation(0);
		footArrow.setVisibility(View.VISIBLE);
		footProgress.setVisibility(View.GONE);
		footHint.setText(R.string.pull_to_refresh_footer_pull_label);
	}

	private void setHeadPad(float pad) {
		headPad = pad;
		header.setPadding(0, (int) pad, 0, 0);
	}

	private void setFootPad(float pad) {
		footPad = pad;
		footer.setPadding(0, 0, 0, (int) pad);
	}
}
