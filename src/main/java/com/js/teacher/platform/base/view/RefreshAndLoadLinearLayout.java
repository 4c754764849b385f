/*
 * Wraps an AdapterView or a ScrollView so the content can be pulled down to refresh and pulled up
 * to load more. The header is added in the constructor as the first child and is kept above the
 * content by a negative top margin equal to its height. The footer is appended after the XML
 * children. All visible motion comes from changing that one header top margin: raising it towards
 * 0 reveals the header, and lowering it below minus the header height shifts everything up and
 * exposes the footer. onInterceptTouchEvent takes a drag only when the content sits at its top or
 * bottom edge. onTouchEvent then moves the margin and, on release, either starts a refresh or load
 * through the listeners or snaps back; the client calls resetHeader or resetFooter when that work
 * ends.
 */
package com.js.teacher.platform.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.js.teacher.platform.R;

/**
 * 套在可滚动的视图外面，用于实现下拉刷新和底部上拉加载。布局中需包含一个AdapterView或ScrollView，
 * header和footer由本控件自行添加。
 **/
public class RefreshAndLoadLinearLayout extends LinearLayout {

    private LayoutInflater inflater;
    private View headView;

    private TextView headHintTextView;
    private ImageView headArrowImageView;
    private ProgressBar headProgressBar;
    private RotateAnimation flipAnimation;
    private RotateAnimation reverseFlipAnimation;

    /**
     * Raw screen Y of the last recorded touch. It is set on ACTION_DOWN in onInterceptTouchEvent
     * and advanced on every move in onTouchEvent.
     */
    private int lastY;
    /**
     * Measured header height in pixels. The hidden top margin is its negative, and a margin of 0
     * means the header is fully shown.
     */
    private int headerHeight;

    /**
     * Header and footer states share numeric values (idle pull 2, release 3, busy 4) but live in
     * separate fields. Both fields start at 0, which matches none of these values until the first
     * move or reset.
     */
    private final static int RELESE_TO_REFRESH = 3; // 释放立马刷新
    private final static int PULL_TO_REFRESH = 2; // 下拉刷新
    private final static int REFRESHING = 4; // 正在刷新...
    private final static int RELESE_TO_LOAD = 3; // 释放加载
    private final static int LOADING = 4; // 加载中....

    // 被包裹的可滚动View
    private AdapterView<?> adapterView;
    private ScrollView scrollView;
    // 事件监听
    private OnHeaderRefreshListener headerRefreshListener;
    private OnFooterRefreshListener footerRefreshListener;

    /**
     * 滑动方向：0代表上拉（手指向上滑动），1代表下拉
     */
    private static final int UP = 0;
    private static final int DOWN = 1;

    // 记录上一次拦截时的滑动方向
    private int pullDirection;

    private View footerView;
    private TextView footerHintTextView;
    private ProgressBar footerProgressBar;
    private ImageView footerArrowImageView;
    /**
     * Measured footer height. The footer is fully exposed once the header margin reaches
     * -(headerHeight + footerHeight).
     */
    private int footerHeight;

    private int headerState; // 下拉头部回滚的刷新状态
    private int footerState; // 下拉底部回滚的刷新状态

    public RefreshAndLoadLinearLayout(Context context) {
        super(context);
        // The header is created here, before any XML children are added, so it always sits at
        // index 0.
        initAnimations();
    }

    public RefreshAndLoadLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    public RefreshAndLoadLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimations();
    }

    /**
     * Measures a detached view against an unbounded parent to learn its natural height before any
     * layout pass, so the header and footer heights are known up front. A positive fixed height is
     * used exactly, while match_parent or wrap_content heights are measured unconstrained. A view
     * with no layout params is treated as full width and wrap height.
     */
    private void measureChild(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 事件序列为DOWN-MOVE*--UP时，判断是否拦截MOVE事件。
     *
     * @param deltaY 当前触摸点相对于上一次down事件发生坐标的纵坐标差，正值为下移（或者上滑），负值为上移（或者下滑）
     * @return 是否拦截
     */
    private boolean shouldIntercept(int deltaY) {
        boolean captureDownPull = false;
        boolean captureUpPull = false;

        Log.i("PullToRefreshView", " deltaY=" + deltaY);
        Log.i("PullToRefreshView", " mHeaderState=" + headerState + " mFooterState=" + footerState);

        // No new drag is taken while a refresh or load is in progress; resetHeader or resetFooter
        // must run to leave those states.
        if (headerState != REFRESHING && footerState != LOADING) {
            if (adapterView != null) {
                if (deltaY > 0) {
                    View child = adapterView.getChildAt(0);
                    if (child == null) {
                        // 如果mAdapterView中没有数据,不拦截
                        return false;
                    }
                    if (adapterView.getFirstVisiblePosition() == 0
                            && child.getTop() == 0) {
                        // 滑动到顶部了
                        pullDirection = DOWN;
                        return true;
                    } else {
                        int top = child.getTop();
                        int padding = adapterView.getPaddingTop();
                        // The first item may sit up to 8px from the list's top padding. For
                        // example, padding 10 and a child top of 15 differ by 5, so the drag is
                        // taken.
                        if (adapterView.getFirstVisiblePosition() == 0
                                && Math.abs(top - padding) <= 8) {
                            // 如果首个元素的上边缘，距离父布局值为8以内，也可以判定滚动到顶部
                            pullDirection = DOWN;
                            return true;
                        }
                    }
                } else if (deltaY < 0) {
                    // Pulling up needs the last attached child's bottom within this layout's
                    // height (not the list's), and the last visible position must be the adapter's
                    // final item.
                    View lastChild = adapterView.getChildAt(adapterView
                            .getChildCount() - 1);
                    if (lastChild == null) {
                        // 如果mAdapterView中没有数据,不拦截
                        return false;
                    }
                    // 最后一个子view的Bottom小于父View的高度说明mAdapterView的数据很少,不够一屏,最后一个子View距离父布局底部有一段距离,或者上述条件是滑动到底部
                    if (lastChild.getBottom() <= getHeight()
                            && adapterView.getLastVisiblePosition() == adapterView
                            .getCount() - 1) {
                        pullDirection = UP;
                        return true;
                    }

                }
            }
            // A list that is not at an edge falls through to here, which matters only when a
            // ScrollView was found. pullDirection is written only when a drag is taken, so a
            // refused drag keeps the previous direction.
            if (scrollView != null) {
                // The bottom is reached when the scroll child's height fits in the visible span.
                // For example, content 1200 tall, layout 800 tall and scrollY 400 gives 1200 <=
                // 1200.
                View child = scrollView.getChildAt(0);
                if (deltaY > 0 && scrollView.getScrollY() == 0) {
                    // 如果是向下滑动且mScrollView滑动到顶
                    captureDownPull = true;
                    pullDirection = DOWN;
                } else if (deltaY < 0
                        && child.getMeasuredHeight() <= getHeight()
                        + scrollView.getScrollY()) {
                    // 如果是向上滑动且mScrollView滑动到底部
                    captureUpPull = true;
                    pullDirection = UP;
                }
            }

        }
        // A deltaY of 0 matches no branch and returns false.
        return captureDownPull || captureUpPull;
    }

    /**
     * 根据偏移量修正Head的滑动状态参数
     *
     * @param deltaY
     */
    private void updateHeaderState(int deltaY) {
        // A margin at or above 0 means the whole header is visible, so releasing would refresh;
        // the release label and arrow flip are applied only on entering that state. Between
        // -headerHeight and 0, the pull label is reapplied and the flip restarted on each move. At
        // or below -headerHeight, the state is left unchanged.
        int topMargin = moveHeader(deltaY);

        if (topMargin >= 0 && headerState != RELESE_TO_REFRESH) {
            headHintTextView.setText(R.string.pull_to_refresh_release_label);
            headArrowImageView.clearAnimation();
            headArrowImageView.startAnimation(flipAnimation);
            headerState = RELESE_TO_REFRESH;
        } else if (topMargin < 0 && topMargin > -headerHeight) {
            headArrowImageView.clearAnimation();
            headArrowImageView.startAnimation(flipAnimation);
            headHintTextView.setText(R.string.pull_to_refresh_pull_label);
            headerState = PULL_TO_REFRESH;
        }
    }


    /**
     * 动画
     */
    private void initAnimations() {
        // Both arrow rotations pivot on the image centre, last 250 ms and keep their end angle, so
        // the arrow stays turned once the animation ends.
        flipAnimation = new RotateAnimation(0f, -180f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(new LinearInterpolator());
        flipAnimation.setDuration(250);
        flipAnimation.setFillAfter(true);

        reverseFlipAnimation = new RotateAnimation(-180f, 0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setInterpolator(new LinearInterpolator());
        reverseFlipAnimation.setDuration(250);
        reverseFlipAnimation.setFillAfter(true);
        // 界面转换器
        inflater = LayoutInflater.from(getContext());
        // init head view
        initHeader();
    }


    /**
     * 根据偏移量修正Footer的滑动状态参数
     *
     * @param deltaY
     */
    private void updateFooterState(int deltaY) {
        // Footer travel is also read from the header margin, because pulling up pushes that margin
        // below -headerHeight. With headerHeight 60 and footerHeight 50, a margin of -110 or lower
        // means the footer is fully shown and a release will load.
        int topMargin = moveHeader(deltaY);
        if (Math.abs(topMargin) >= headerHeight + footerHeight && footerState != RELESE_TO_LOAD) {
            footerHintTextView.setText(R.string.pull_to_refresh_footer_release_label);
            footerArrowImageView.clearAnimation();
            footerArrowImageView.startAnimation(flipAnimation);
            footerState = RELESE_TO_LOAD;
        } else if (Math.abs(topMargin) < headerHeight + footerHeight) {
            footerArrowImageView.clearAnimation();
            footerArrowImageView.startAnimation(flipAnimation);
            footerHintTextView.setText(R.string.pull_to_refresh_footer_pull_label);
            footerState = PULL_TO_REFRESH;
        }

    }

    /**
     * 根据偏移量移动Header，返回移动后的topMargin
     *
     * @param deltaY
     */
    private int moveHeader(int deltaY) {
        // 偏移量乘以0.3的衰减系数
        LayoutParams layoutParams = (LayoutParams) headView.getLayoutParams();
        // Only 30% of the finger's step is applied: a 100px move changes the margin by 30px, and
        // the cast to int drops the fraction.
        float newHeight = layoutParams.topMargin + (deltaY * 0.3F);
        // During a footer drag, moving back down stops once the margin is within the header
        // height, so the header is not pulled into view. During a header drag, moving up stops
        // once the margin is at or below -headerHeight, so the footer is not exposed.
        if (deltaY > 0 && pullDirection == UP) {
            if (Math.abs(layoutParams.topMargin) <= headerHeight) {
                return layoutParams.topMargin;
            }
        } else if (deltaY < 0 && pullDirection == DOWN) {
            if (Math.abs(layoutParams.topMargin) >= headerHeight) {
                return layoutParams.topMargin;
            }
        }
        layoutParams.topMargin = (int) newHeight;
        headView.setLayoutParams(layoutParams);
        invalidate();
        return layoutParams.topMargin;
    }

    /**
     * 初始化Header布局
     */
    private void initHeader() {
        // Inflated against this layout but not attached, so the root's layout attributes are
        // parsed. It is then added with its measured height and a top margin of minus that height,
        // which hides it above the content.
        headView = inflater.inflate(R.layout.xlistview_header, this, false);
        headArrowImageView = (ImageView) headView.findViewById(R.id.xlistview_header_arrow);
        headHintTextView = (TextView) headView.findViewById(R.id.xlistview_header_hint_textview);
        headProgressBar = (ProgressBar) headView.findViewById(R.id.xlistview_header_progressbar);
        measureChild(headView);
        headerHeight = headView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        params.topMargin = -(headerHeight);
        this.addView(headView, params);
    }

    /**
     * 初始化footer布局
     */
    private void initFooter() {
        // Runs from onFinishInflate, so the footer lands after the XML children as the last child.
        // It has no negative margin and is revealed only when the header margin goes below
        // -headerHeight.
        footerView = inflater.inflate(R.layout.refresh_footer, this, false);
        footerArrowImageView = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
        footerHintTextView = (TextView) footerView.findViewById(R.id.pull_to_load_text);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);

        measureChild(footerView);
        footerHeight = footerView.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
        this.addView(footerView, params);
    }

    /**
     * 查找子视图中的AdapterView或ScrollView
     */
    private void findChildViews() {
        final int childCount = this.getChildCount();
        // Three children are expected: the header, the scrollable content and the footer.
        if (childCount < 3) {
            throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }

        // The last child, the footer, is skipped. If several matching views exist, the last one
        // found is kept.
        for (int i = 0; i < childCount - 1; ++i) {
            final View view = this.getChildAt(i);
            if (view instanceof AdapterView<?>) {
                adapterView = (AdapterView<?>) view;
            }
            if (view instanceof ScrollView) {
                scrollView = (ScrollView) view;
            }
        }
        if (adapterView == null && scrollView == null) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }
    }

    private void refreshHeader() {
        // Setting the state first makes shouldIntercept refuse drags until resetHeader runs. The
        // margin is pinned at 0 so the header stays fully shown while the listener, called
        // directly from the release event, does its work.
        headerState = REFRESHING;
        setHeaderTopMargin(0);
        headArrowImageView.setVisibility(View.GONE);
        headArrowImageView.clearAnimation();
        // The arrow drawable is cleared here and only put back by resetHeader.
        headArrowImageView.setImageDrawable(null);
        headProgressBar.setVisibility(View.VISIBLE);
        // 更新提示
        headHintTextView.setText(R.string.pull_to_refresh_refreshing_label);
        // 刷新操作
        if (headerRefreshListener != null) {
            headerRefreshListener.onHeaderRefresh(this);
        }
    }

    private int getHeaderTopMargin() {
        LayoutParams params = (LayoutParams) headView
                .getLayoutParams();
        int currentMargin = params.topMargin;
        return currentMargin;
    }

    private void refreshFooter() {
        // Pins the margin at -(headerHeight + footerHeight), keeping the footer fully exposed
        // while loading.
        footerState = LOADING;
        // 开始执行footer 加载数据
        setHeaderTopMargin(-(headerHeight + footerHeight));
        footerArrowImageView.setVisibility(View.GONE);
        footerArrowImageView.clearAnimation();
        footerArrowImageView.setImageDrawable(null);
        footerProgressBar.setVisibility(View.VISIBLE);
        // 更新提示
        footerHintTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
        // 刷新操作
        if (footerRefreshListener != null) {
            footerRefreshListener.onFooterRefresh(this);
        }
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) headView
                .getLayoutParams();
        params.topMargin = topMargin;
        headView.setLayoutParams(params);
        invalidate();
    }

    /**
     * 刷新结束后恢复初始状态
     */
    public void resetHeader() {
        // 恢复初装原位
        setHeaderTopMargin(-headerHeight);
        // Back in the idle pull state, shouldIntercept accepts drags again. The arrow drawable is
        // restored because refreshHeader cleared it.
        headArrowImageView.setVisibility(View.VISIBLE);
        headArrowImageView.setImageResource(R.drawable.xlistview_arrow);
        headHintTextView.setText(R.string.pull_to_refresh_pull_label);
        headProgressBar.setVisibility(View.GONE);
        headerState = PULL_TO_REFRESH;
    }

    /**
     * Meant for the client to call after onFooterRefresh work ends. Moving the margin back to
     * -headerHeight both hides the footer and keeps the header hidden, and footerState returns to
     * 2 so drags are accepted again.
     */
    public void resetFooter() {
        // 恢复初装原位
        setHeaderTopMargin(-headerHeight);
        footerArrowImageView.setVisibility(View.VISIBLE);
        footerArrowImageView.setImageResource(R.drawable.xlistview_arrow_up);
        footerHintTextView.setText(R.string.pull_to_refresh_footer_pull_label);
        footerProgressBar.setVisibility(View.GONE);
        footerState = PULL_TO_REFRESH;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer must be added before findChildViews, whose three-child check counts it.
        initFooter();
        findChildViews();
    }


    // 事件拦截部分

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean intercepted = false;
        final int eventY = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = eventY;

                break;

            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the ACTION_DOWN point, because lastY is not advanced
                // here. Once this returns true, the rest of the gesture goes to onTouchEvent.
                int deltaY = eventY - lastY;
                intercepted = shouldIntercept(deltaY);

                break;

            case MotionEvent.ACTION_UP:
                intercepted = false;
                break;
            default:
                break;
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int curP = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:

                int m = curP - lastY;
                // Movement is applied only when the matching listener is registered. Without one,
                // the margin stays put and the release just re-hides the header.
                if (pullDirection == DOWN) {
                    Log.i("PullToRefreshView", " pull down!parent view move!");
                    if (headerRefreshListener != null) {
                        updateHeaderState(m);
                    }
                } else if (pullDirection == UP) {
                    Log.i("PullToRefreshView", "pull up!parent view move!");
                    if (footerRefreshListener != null) {

                        updateFooterState(m);
                    }
                }
                // Advancing lastY makes m the step since the previous event, unlike the total
                // delta used for interception.
                lastY = curP;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release decides by the final margin. A downward pull with margin >= 0 starts a
                // refresh, an upward pull with |margin| >= headerHeight + footerHeight starts a
                // load, and anything less hides header and footer again. CANCEL is handled like
                // UP.
                int topMargin = getHeaderTopMargin();
                if (pullDirection == DOWN) {
                    if (topMargin >= 0) {
                        // 开始刷新
                        refreshHeader();
                    } else {
                        // 还没有执行刷新，重新隐藏
                        setHeaderTopMargin(-headerHeight);
                    }
                } else if (pullDirection == UP) {
                    if (Math.abs(topMargin) >= headerHeight + footerHeight) {
                        // 开始执行footer 加载数据
                        refreshFooter();
                    } else {
                        // 还没有执行刷新，重新隐藏
                        setHeaderTopMargin(-headerHeight);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }


    public void setLastUpdated(CharSequence lastUpdated) {
    }

    /**
     * 刷新监听接口
     *
     * @explain 添加下拉刷新和上拉加载的监听
     */
    public interface OnHeaderRefreshListener {
        /**
         * Called once a refresh starts; the implementer must later call resetHeader.
         */
        public void onHeaderRefresh(RefreshAndLoadLinearLayout view);
    }

    public interface OnFooterRefreshListener {
        /**
         * Called once a load starts; the implementer must later call resetFooter.
         */
        public void onFooterRefresh(RefreshAndLoadLinearLayout view);
    }

    /**
     * Pulling up moves the content only while this listener is set.
     */
    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        this.footerRefreshListener = footerRefreshListener;
    }

    /**
     * Pulling down moves the content only while this listener is set.
     */
    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        this.headerRefreshListener = headerRefreshListener;
    }
}
