package com.js.teacher.platform.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.js.teacher.platform.R;

/**
 * 包住一个可滚动视图（如 PullableWebView）的下拉刷新、上拉加载布局。
 * 刷新头放在内容上方、加载尾放在下方；内容滚到顶后下拉、滚到底后上拉时整体移动，
 * 拉够头（尾）的高度松手即回调 OnRefreshListener。处理完后调用 finishRefresh / finishLoadMore，
 * 参数 0 成功、其它失败，提示片刻后收起。
 */
public class PullToRefreshLayout extends FrameLayout {

	/**
	 * While REFRESHING or LOADING, touches are swallowed until the reset returns the layout to
	 * IDLE.
	 */
	private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

	private View header, footer, content;
	private ImageView headArrow, footArrow;
	private TextView headHint, footHint;
	private ProgressBar headProgress, footProgress;
	private OnRefreshListener listener;
	private int state = IDLE;
	private boolean pullDown; // 本次拖动方向，由拖动开始时定
	private float lastY, offset; // offset 正为下拉、负为上拉
	private final int touchSlop;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The content must be the only child in XML. The header and footer are added after it.
		content = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		header = inflater.inflate(R.layout.xlistview_header, this, false);
		headArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		headHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		footer = inflater.inflate(R.layout.refresh_footer, this, false);
		footArrow = (ImageView) footer.findViewById(R.id.pull_to_load_image);
		footHint = (TextView) footer.findViewById(R.id.pull_to_load_text);
		footProgress = (ProgressBar) footer.findViewById(R.id.pull_to_load_progress);
		addView(header);
		addView(footer);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// FrameLayout has already measured the children, so only positions are set here.
		int w = r - l, h = b - t;
		// The header sits just above the visible area and the footer just below. scrollTo brings
		// them into view.
		header.layout(0, -header.getMeasuredHeight(), w, 0);
		content.layout(0, 0, w, h);
		footer.layout(0, h, w, h + footer.getMeasuredHeight());
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			// Takes over only when idle, past the touch slop, and when the content can't scroll
			// further that way. canScrollVertically(-1) false means it is at the top.
			if (state == IDLE && Math.abs(dy) > touchSlop
					&& (dy > 0 ? !content.canScrollVertically(-1) : !content.canScrollVertically(1))) {
				// Restarts from here so the pull is measured from the point of interception, not
				// from the down point.
				lastY = ev.getY();
				offset = 0;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Busy: all touches are consumed so the content cannot be dragged.
		if (state != IDLE) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: // 内容没接下按下事件时由本布局处理
			lastY = ev.getY();
			offset = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - lastY;
			// The first move fixes the direction. Offset also returns to 0 when the pull is pushed
			// back, so the direction can change there.
			if (offset == 0) {
				pullDown = dy > 0;
			}
			// Half the finger movement, so a 120 px drag gives an offset of 60.
			offset += dy / 2;
			lastY = ev.getY();
			offset = pullDown ? Math.max(0, offset) : Math.min(0, offset);
			// A negative scroll reveals the header: offset 60 gives scrollTo(0, -60).
			scrollTo(0, (int) -offset);
			if (pullDown) {
				boolean ready = offset >= header.getHeight();
				headHint.setText(ready ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
				headArrow.setRotation(ready ? 180 : 0);
			} else {
				boolean ready = -offset >= footer.getHeight();
				footHint.setText(ready ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
				footArrow.setRotation(ready ? 180 : 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The header's height is both the trigger distance and the resting scroll while
			// refreshing.
			if (pullDown && offset >= header.getHeight()) {
				state = REFRESHING;
				scrollTo(0, -header.getHeight());
				headArrow.setVisibility(View.GONE);
				headProgress.setVisibility(View.VISIBLE);
				headHint.setText(R.string.pull_to_refresh_refreshing_label);
				if (listener != null) {
					listener.onRefresh(this);
				}
			} else if (!pullDown && -offset >= footer.getHeight()) {
				state = LOADING;
				scrollTo(0, footer.getHeight());
				footArrow.setVisibility(View.GONE);
				footProgress.setVisibility(View.VISIBLE);
				footHint.setText(R.string.pull_to_refresh_footer_refreshing_label);
				if (listener != null) {
					listener.onLoadMore(this);
				}
			} else {
				// A short pull snaps back with no callback.
				scrollTo(0, 0);
			}
			break;
		}
		return true;
	}

	/** 刷新结束：0 成功，其它失败 */
	public void finishRefresh(int result) {
		// Ignored unless a refresh is in progress.
		if (state == REFRESHING) {
			headProgress.setVisibility(View.GONE);
			headHint.setText(result == 0 ? R.string.pull_to_refresh_succeed : R.string.pull_to_refresh_fail);
			// The result text stays for 800 ms. reset then closes the header and sets IDLE, and
			// touches are swallowed until then.
			postDelayed(reset, 800);
		}
	}

	/** 加载结束：0 成功，其它失败 */
	public void finishLoadMore(int result) {
		if (state == LOADING) {
			footProgress.setVisibility(View.GONE);
			footHint.setText(result == 0 ? R.string.pull_to_load_succeed : R.string.pull_to_load_fail);
			postDelayed(reset, 800);
		}
	}

	/** 收起头尾，回到初始状态 */
	private final Runnable reset = new Runnable() {
		@Override
		public void run() {
			// Both ends are reset whichever one was active. state becomes IDLE last, so touches
			// resume only after the views are restored.
			scrollTo(0, 0);
			headArrow.setRotation(0);
			headArrow.setVisibility(View.VISIBLE);
			headHint.setText(R.string.pull_to_refresh_pull_label);
			footArrow.setRotation(0);
			footArrow.setVisibility(View.VISIBLE);
			footHint.setText(R.string.pull_to_refresh_footer_pull_label);
			state = IDLE;
		}
	};

	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 上拉加载更多 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
