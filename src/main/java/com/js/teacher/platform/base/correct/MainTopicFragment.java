/*
 * Shows a main question's HTML in a WebView above a ViewPager that holds one SmallTopicFragment
 * per sub-question, and lets the user drag a middle bar to resize that pager. newInstance packs
 * the inputs into arguments, and readArguments unpacks them during initViews, which then builds
 * the page fragments. The host must call attachListeners before initViews runs: the answer
 * listener is handed to each page fragment when it is created, and onPageSelected forwards every
 * page change to the host without a null check. setCurrentPage lets the host move the pager from
 * outside.
 */
package com.js.teacher.platform.base.correct;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.base.adapter.TopicPagerAdapter;
import com.js.teacher.platform.model.QuestionInfo3;
import com.js.teacher.platform.model.WorkTypeInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class MainTopicFragment extends BaseFragment implements View.OnTouchListener, ViewPager.OnPageChangeListener {

	private RelativeLayout rootLayout;
	private WebView contentWebView;
	private LinearLayout touchLayout; // 触摸时的中间指示条
	private ViewPager topicPager; // 小题，要连续滑动的

	private WorkTypeInfo stuInfo;
	private ArrayList<QuestionInfo3> smallTopics;
	private ArrayList<android.support.v4.app.Fragment> topicFragments;
	private OnTopicPageListener pageListener;
	private SmallTopicFragment.AnswerChangedListener answerListener;
	private TopicPagerAdapter pagerAdapter;
	private String mainTopicContent;
	private String workId, workTypeId, topicId;

	private void readArguments() {
		Bundle arguments = getArguments();
		mainTopicContent = arguments.getString("mStrMainTopicContent");
		smallTopics = (ArrayList<QuestionInfo3>) arguments.getSerializable("smallTopicList");
		stuInfo = (WorkTypeInfo) arguments.getSerializable("mStuInfo");
		workId = arguments.getString("mStrWorkId");
		workTypeId = arguments.getString("mStrWorkTypeId");
		topicId = arguments.getString("mStrTopicId");
	}

	private void setListeners() {
		touchLayout.setOnTouchListener(this);
	}

	/**
	 * The bundle keys here must match the ones read in readArguments; the same student info and
	 * the same work, work-type and topic ids are passed on to every small-topic page.
	 */
	public static MainTopicFragment newInstance(String mainTopicContent, ArrayList<QuestionInfo3> smallTopicList,
	                                            WorkTypeInfo stuInfo, String workId, String workTypeId, String topicId) {
		MainTopicFragment fragment = new MainTopicFragment();
		Bundle args = new Bundle();
		args.putString("mStrMainTopicContent", mainTopicContent);
		args.putSerializable("smallTopicList", smallTopicList);
		args.putSerializable("mStuInfo", stuInfo);
		args.putString("mStrWorkId", workId);
		args.putString("mStrWorkTypeId", workTypeId);
		args.putString("mStrTopicId", topicId);
		fragment.setArguments(args);
		return fragment;
	}

	private void bindViews(View layout) {
		rootLayout = (RelativeLayout) layout.findViewById(R.id.rl_root_topic);
		contentWebView = (WebView) layout.findViewById(R.id.wv_main_topic_content);
		touchLayout = (LinearLayout) layout.findViewById(R.id.ll_main_line_touch);
		topicPager = (ViewPager) layout.findViewById(R.id.vp_small_topic);
		ViewUtils.adaptLayout(rootLayout);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_work_correct_question_main_topic, container, false);
	}

	@Override
	protected void initViews(View layout) {
		// Arguments and views must be ready first, because setListeners and the content setup
		// below use both.
		readArguments();
		bindViews(layout);
		setListeners();

		// Captured once here; onTouch uses it to cap the pager height.
		screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

		contentWebView.getSettings().setJavaScriptEnabled(true);
		String strHtml = "<html lang=\"zh-cn\">\n" +
				"<head>\n" +
				"    <meta name=\"viewport\" content=\"initial-scale=1, user-scalable=0, minimal-ui\" charset=\"UTF-8\">\n" +
				"    <title></title>\n" +
				"    <link rel=\"stylesheet\" href=\"css/stuque.css\">\n" +
				"    <link rel=\"stylesheet\" href=\"css/mathquill.css\">\n" +
				"    <script src=\"js/jquery.min.js\"></script>\n" +
				"    <script src=\"js/stuque.js\"></script>\n" +
				"    <script type=\"application/javascript\" src=\"js/fastclick.js\"></script>\n" +
				"</head>\n" +
				"<body>" + mainTopicContent + "</body>\n" +
				"</html>";
		// The asset base URL lets the relative css and js paths in the page load from the app's
		// bundled english folder.
		contentWebView.loadDataWithBaseURL("file:///android_asset/english/", strHtml, "text/html", "utf-8", null);

		topicFragments = new ArrayList<>();
		// Pages are created in list order, so each pager position equals its index in smallTopics.
		for (int i = 0; i < smallTopics.size(); i++) {
			SmallTopicFragment fragment = SmallTopicFragment.newInstance(smallTopics.get(i), stuInfo, workId, workTypeId, topicId);
			fragment.setAnswerListener(answerListener);
			topicFragments.add(fragment);
		}
		// The child fragment manager makes the pages nested fragments of this one.
		pagerAdapter = new TopicPagerAdapter(getChildFragmentManager(), topicFragments);
		topicPager.setAdapter(pagerAdapter);
		topicPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
	}

	private int screenHeight;
	/**
	 * The down point is set on ACTION_DOWN, and the move point is refreshed on every ACTION_MOVE.
	 */
	private float downX, downY, moveX, moveY;

	/**
	 * Resizes the pager while the middle bar is dragged; it always returns true, so the bar keeps
	 * receiving the rest of the gesture.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				Toast.makeText(getActivity(), "试试按住拖动吧~~", Toast.LENGTH_LONG).show();
				break;
			case MotionEvent.ACTION_MOVE:
				moveX = event.getX();
				moveY = event.getY();
				// Vertical moves of one pixel or less are ignored.
				if (Math.abs(moveY - downY) > 1) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topicPager.getLayoutParams();
					// The change is measured from the down point, so dragging upward (moveY below
					// downY) makes the pager taller: a delta of -30 adds 30 pixels.
					params.height = (int) (params.height - (moveY - downY));
					// 高度限制在屏幕的 3/5 与 120 之间
					if (screenHeight / 5 * 3 < params.height) {
						// Integer division happens first: on a 1920-pixel screen the cap is 1920/5
						// = 384, times 3 = 1152.
						params.height = screenHeight / 5 * 3;
					} else if (params.height < 120) {
						params.height = 120;
					}
					// Setting the params again makes the layout apply the new height.
					topicPager.setLayoutParams(params);
				}
				break;
		}
		return true;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public interface OnTopicPageListener {
		void onTopicChanged(int currentItem);
	}

	@Override
	public void onPageSelected(int position) {
		// Reports the selected index to the host so it can track the current sub-question.
		pageListener.onTopicChanged(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * The context must implement both OnTopicPageListener and
	 * SmallTopicFragment.AnswerChangedListener, or these casts throw ClassCastException.
	 */
	public void attachListeners(Context context) {
		pageListener = (OnTopicPageListener) context;
		answerListener = (SmallTopicFragment.AnswerChangedListener) context;
	}

	/**
	 * The index is a page position, which equals an index in smallTopics.
	 */
	public void setCurrentPage(int index) {
		topicPager.setCurrentItem(index);
	}
}
