/*
 * Runs a correction screen for one work, built from three chained POST requests: the class list,
 * then the topic list, then one topic's answers. Each success callback fills its part of the UI
 * and starts the next request. The loading dialog shown at the start stays up until the last
 * callback or an error path hides it. The answers become a horizontal people grid with one column
 * per WorkTypeInfo and a MainTopicFragment pager of that entry's questions. Leaving, switching
 * class or switching mode goes through pendingAction. When CorrectDao reports corrected topics, an
 * uncommitted-work dialog appears first, and onCommitResult then carries out the stored action.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.answer.submit.CorrectDao;
import com.js.teacher.platform.base.correct.MainTopicFragment;
import com.js.teacher.platform.base.correct.SmallTopicFragment;
import com.js.teacher.platform.base.adapter.CorrectClassAdapter;
import com.js.teacher.platform.base.adapter.CorrectModeAdapter;
import com.js.teacher.platform.base.adapter.CorrectTopicStatusAdapter;
import com.js.teacher.platform.base.adapter.FragmentListAdapter;
import com.js.teacher.platform.base.adapter.WorkCorrectPeopleAdapter;
import com.js.teacher.platform.base.adapter.TextViewPagerAdapter;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.QuestionInfo3;
import com.js.teacher.platform.model.SubjectInfo;
import com.js.teacher.platform.model.SubjectInfo3;
import com.js.teacher.platform.model.WorkDetailInfo2;
import com.js.teacher.platform.model.WorkTypeInfo;
import com.js.teacher.platform.response.ClassGroupResponse;
import com.js.teacher.platform.response.TopicDetailResponse;
import com.js.teacher.platform.response.TopicListResponse2;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.DragViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class WorkCorrectQuestionActivity extends BaseActivity implements
		View.OnTouchListener, AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener, CorrectDao.CommitCallback,
		MainTopicFragment.OnTopicPageListener,
		SmallTopicFragment.AnswerChangedListener {

	/**
	 * Watches the small-topic title pager.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			// Redraws the pager on every scroll step while its tabs slide; the other two callbacks
			// do nothing.
			if (smallTopicPager != null) {
				smallTopicPager.invalidate();
			}

		}

		@Override
		public void onPageSelected(int i) {
		}

		@Override
		public void onPageScrollStateChanged(int i) {
		}
	}

	@Override
	public void onAnswerChanged() {
		// A changed answer can change what each people-grid column shows, so the grid is redrawn.
		peopleAdapter.notifyDataSetChanged();
	}

	@Override
	public void onTopicChanged(int position) {
		// Called by MainTopicFragment when its page changes. It clears every tab back to its step
		// style and then highlights the new one, so at most one tab looks selected. It indexes
		// smallTopicViews, which setupTopicViews builds only when the group has more than one
		// question.
		questionIndex = position;
		updateSmallTopicStyles();
		TextView topicView = smallTopicViews.get(position);
		topicView.setBackgroundResource(R.drawable.con_btn_xiaoti_hig);
		topicView.setTextColor(Color.WHITE);
		// The label is one-based: position 2 shows ".3".
		smallTopicNum.setText("." + (position + 1));
	}

	private void loadTopicAnswer(final boolean isSilent) {
		// A silent load skips the dialog. This is used when a dialog is already up from
		// loadClassList, or when a commit did not succeed. CorrectTopicCallback hides the dialog
		// either way.
		if (!isSilent) {
			LoadingDialog.show(this);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", serverUuid);
		params.put("work_id", workId);
		params.put("school_id", this.schoolId);
		params.put("class_id", this.classId);
		// The group ids go as the JSONArray text, so ids g1 and g2 are sent as ["g1","g2"].
		params.put("group_id", this.groupIds.toString());

		params.put("work_type", workType);
		params.put("work_type_id", workTypeId);

		params.put("topic_id", this.topicId);

		final String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/getCorrectTopicAnswer";
		// Logs the same values as a query string; the request itself is still sent as a POST with
		// the params map.
		LogUtil.logTagged("AAA", url + "?server_uuid=" + serverUuid
				+ "&work_id=" + workId + "&school_id=" + this.schoolId
				+ "&class_id=" + this.classId + "&group_id="
				+ this.groupIds.toString() + "&work_type=" + workType
				+ "&work_type_id=" + workTypeId + "&topic_id=" + topicId);
		RequestHelper.sendPostRequest(url, params,
				73, this,
				new CorrectTopicCallback());
	}

	/**
	 * First link of the load chain. On code 1001 it picks the current class and then asks for the
	 * topics; on any other outcome it hides the dialog and stops the chain.
	 */
	private class ClassListCallback implements RequestHelper.RequestCallback {
		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(WorkCorrectQuestionActivity.this);
		}

		@Override
		public void onSuccess(Object result, HeadersResponse headers) {
			if (result != null && result instanceof ClassGroupResponse) {
				classGroupResponse = (ClassGroupResponse) result;
				if (classGroupResponse.getCode() == 1001) {
					classes = classGroupResponse.getClasses();
					// setupClassList must run before loadTopicAnswer, because it sets schoolId and
					// groupIds, which that request sends.
					setupClassList();
					loadTopicList();
				} else {
					ToastUtils.showToast(
							WorkCorrectQuestionActivity.this,
							classGroupResponse.getMessage());
					LoadingDialog.hide();
				}
			} else {
				ToastUtils.showErrorToast(WorkCorrectQuestionActivity.this);
				LoadingDialog.hide();
			}
		}
	}

	/**
	 * Second link. On code 1001 it builds the topic grid and fetches the answers for topicId
	 * without showing a second dialog.
	 */
	private class TopicListCallback implements RequestHelper.RequestCallback {
		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(WorkCorrectQuestionActivity.this);
		}

		@Override
		public void onSuccess(Object result, HeadersResponse headers) {
			if (result != null && result instanceof TopicListResponse2) {
				topicListResponse = (TopicListResponse2) result;
				if (topicListResponse.getCode() == 1001) {
					topics = topicListResponse.getTopics();
					// setupTopicGrid fills topicId when none came with the intent, and the answer
					// request needs it.
					setupTopicGrid();
					loadTopicAnswer(true);
				} else {
					ToastUtils.showToast(
							WorkCorrectQuestionActivity.this,
							topicListResponse.getMessage());
					LoadingDialog.hide();
				}
			} else {
				ToastUtils.showErrorToast(WorkCorrectQuestionActivity.this);
				LoadingDialog.hide();
			}
		}
	}

	/**
	 * Last link, also used for every later answer reload. It hides the dialog after any outcome.
	 */
	private class CorrectTopicCallback implements RequestHelper.RequestCallback {
		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(WorkCorrectQuestionActivity.this);
		}

		@Override
		public void onSuccess(Object result, HeadersResponse headers) {

			if (result != null && result instanceof TopicDetailResponse) {
				topicDetailResponse = (TopicDetailResponse) result;
				if (topicDetailResponse.getCode() == 1001) {
					subjectInfo = topicDetailResponse.getTopic();
					workTypes = subjectInfo.getWorkTypes();
					// The grid is rebuilt first, and it marks entry 0 as selected. The index is
					// then reset to 0 to match, before setupTopicViews reads it.
					setupStudentGrid();
					selectedGroupIndex = 0;
					setupTopicViews();
					// Saves the topics and this detail through CorrectDao. When
					// hasSmTopicCorrected is true, the topic-grid branch later reads the detail
					// back with loadTopicDetail instead of the network.
					CorrectDao
							.saveTopicsAndStudents(WorkCorrectQuestionActivity.this, topics,
									subjectInfo, workId, workTypeId);
				} else {
					ToastUtils.showToast(WorkCorrectQuestionActivity.this,
							topicDetailResponse.getMessage());
				}
			} else {
				ToastUtils.showErrorToast(WorkCorrectQuestionActivity.this);
			}
			LoadingDialog.hide();
		}
	}

	/**
	 * Tags the summary screen launch so that only its OK result is acted on.
	 */
	private int requestCode = 1001;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			// An OK result from the summary screen counts as a successful commit and carries out
			// pendingAction.
			onCommitResult(true);
		}
	}

	private String serverUuid;
	private String workId;
	private String workType;
	private String workTypeId;
	private String schoolId;
	private String classId;
	private String topicId;

	/**
	 * Position of the chosen topic in topics.
	 */
	private int topicIndex;
	/**
	 * Class picked in the class popup; it is only applied in onCommitResult, case 1.
	 */
	private String pendingClassId;
	/**
	 * Action to run after the uncommitted-work dialog: 0 leaves for HomeActivity, 1 switches
	 * class, 2 switches to per-person mode, and -1 does nothing.
	 */
	private int pendingAction = -1;

	/**
	 * Built from the selected class's images list and sent as group_id.
	 */
	private JSONArray groupIds;

	private void initParams() {
		// classId and topicId may be missing from the intent; setupClassList and setupTopicGrid
		// then take the first entries.
		serverUuid = apiClient.getServiceUid();
		Intent data = getIntent();
		workId = data.getStringExtra("work_id");
		workType = data.getStringExtra("work_type");
		workTypeId = data.getStringExtra("work_type_id");
		classId = data.getStringExtra("class_id");
		topicId = data.getStringExtra("topic_id");
	}

	private RelativeLayout rootLayout;
	private RelativeLayout headLayout;

	private ImageView backImage;
	private ImageView questionImage;

	private TextView classTitle;
	private CheckBox classCheckBox;
	private TextView topicTitle;
	private ImageView smallTopicRightArrow;
	private ImageView smallTopicLeftArrow;

	private RelativeLayout peopleLayout;
	private RelativeLayout topicLayout;

	private TextView mainTopicNum;
	private TextView smallTopicNum;

	private View classPopView;
	private View topicPopView;
	private View uncommitPopView;
	private View modePopView;

	private LinearLayout classPopLayout;
	private LinearLayout topicPopLayout;
	private LinearLayout uncommitPopLayout;
	private LinearLayout modePopLayout;

	private ListView classListView;
	private GridView topicGrid;
	private GridView peopleGrid;
	private HorizontalScrollView peopleScrollView;
	private ViewPager topicPager;

	private Button cancelButton;
	private Button summaryButton;
	private Button commitButton;

	private ListView modeListView;

	private DragViewGroup correctNumDrag;

	@Override
	protected void initViews() {
		// Order matters: bindListeners and initModePop use views found by bindViews, and
		// loadClassList starts the request chain only after the UI exists.
		initParams();
		bindViews();
		bindListeners();
		initModePop();
		loadClassList();
	}

	private void initModePop() {
		// Sets the flag that the mode popup checks before it acts on a tap.
		apiClient.setCorrectTopic(true);
		ArrayList<String> modes = new ArrayList<String>();
		// Two labels in order; only a tap on position 0 acts, in the lv_mode_pop branch.
		modes.add("逐人批阅");
		modes.add("逐题批阅");
		modeAdapter = new CorrectModeAdapter(this, modes);
		modeListView.setAdapter(modeAdapter);
	}

	private LinearLayout smallTopicTitleLayout;

	private void bindViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		headLayout = (RelativeLayout) findViewById(R.id.layout_correct_head);
		backImage = (ImageView) findViewById(R.id.iv_title_back);
		questionImage = (ImageView) findViewById(R.id.iv_title_question);
		classTitle = (TextView) findViewById(R.id.tv_title_class);
		classCheckBox = (CheckBox) findViewById(R.id.cb_title_class);
		topicTitle = (TextView) findViewById(R.id.tv_topic_title);
		topicLayout = (RelativeLayout) findViewById(R.id.rl_correct_topic);
		peopleLayout = (RelativeLayout) findViewById(R.id.rl_correct_people);

		smallTopicTitleLayout = (LinearLayout) findViewById(R.id.ll_small_topic_title);

		smallTopicPager = (ViewPager) findViewById(R.id.vp_small_topic_title);
		smallTopicRightArrow = (ImageView) findViewById(R.id.iv_small_topic_title_r);
		smallTopicLeftArrow = (ImageView) findViewById(R.id.iv_small_topic_title_l);
		peopleGrid = (GridView) findViewById(R.id.gv_correct_people);
		peopleScrollView = (HorizontalScrollView) findViewById(R.id.hsv_correct_people);
		topicPager = (ViewPager) findViewById(R.id.vp_topic_content);

		correctNumDrag = (DragViewGroup) findViewById(R.id.dvg_correct_num);
		mainTopicNum = (TextView) findViewById(R.id.tv_main_topic_num);
		smallTopicNum = (TextView) findViewById(R.id.tv_small_topic_num);

		// The four popup contents are inflated once and reused each time a popup or the dialog is
		// shown.
		classPopView = LayoutInflater.from(this).inflate(
				R.layout.pop_correct_class, null);
		topicPopView = LayoutInflater.from(this).inflate(
				R.layout.pop_correct_topic, null);
		uncommitPopView = LayoutInflater.from(this).inflate(
				R.layout.pop_correct_uncommit, null);
		modePopView = LayoutInflater.from(this).inflate(
				R.layout.pop_correct_mode, null);

		classPopLayout = (LinearLayout) classPopView
				.findViewById(R.id.ll_root_class_pop);
		topicPopLayout = (LinearLayout) topicPopView
				.findViewById(R.id.ll_root_topic_pop);
		uncommitPopLayout = (LinearLayout) uncommitPopView
				.findViewById(R.id.ll_root_uncommit_pop);
		modePopLayout = (LinearLayout) modePopView
				.findViewById(R.id.ll_root_mode_pop);

		classListView = (ListView) classPopView.findViewById(R.id.lv_class_pop);
		topicGrid = (GridView) topicPopView.findViewById(R.id.gv_topic_pop);

		cancelButton = (Button) uncommitPopView
				.findViewById(R.id.btn_cancel_pop);
		summaryButton = (Button) uncommitPopView
				.findViewById(R.id.btn_summary_pop);
		commitButton = (Button) uncommitPopView.findViewById(R.id.btn_commit_pop);

		modeListView = (ListView) modePopView.findViewById(R.id.lv_mode_pop);
		
		ViewUtils.adaptLayout(rootLayout);
		ViewUtils.adaptLayout(classPopLayout);
		ViewUtils.adaptLayout(topicPopLayout);
		ViewUtils.adaptLayout(uncommitPopLayout);
		ViewUtils.adaptLayout(modePopLayout);

		// The same 22 appears in the tab-count formula in setupTopicViews.
		smallTopicPager.setPageMargin(22);

		// The uncommitted-work dialog can only be closed by its buttons or by onCommitResult, not
		// by touching outside it.
		uncommitDialog = new Dialog(this, R.style.dialog);
		uncommitDialog.setContentView(uncommitPopView);
		uncommitDialog.setCanceledOnTouchOutside(false);
	}

	private void bindListeners() {
		// Clicks from these views, and from the small-topic tabs added later, all go to onClick,
		// which tells them apart by view id.
		backImage.setOnClickListener(this);
		questionImage.setOnClickListener(this);
		classTitle.setOnClickListener(this);
		classListView.setOnItemClickListener(this);
		modeListView.setOnItemClickListener(this);
		topicGrid.setOnItemClickListener(this);
		topicTitle.setOnClickListener(this);
		smallTopicRightArrow.setOnClickListener(this);
		smallTopicLeftArrow.setOnClickListener(this);
		peopleGrid.setOnItemClickListener(this);
		cancelButton.setOnClickListener(this);
		summaryButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		// The title strip, the people strip, its scroll view and the grid all share onTouch, which
		// also tells them apart by id.
		smallTopicTitleLayout.setOnTouchListener(this);
		smallTopicPager.addOnPageChangeListener(new PageChangeListener());
		peopleLayout.setOnTouchListener(this);
		peopleScrollView.setOnTouchListener(this);
		peopleGrid.setOnTouchListener(this);
	}

	private CorrectClassAdapter classAdapter;
	private ClassGroupResponse classGroupResponse;
	private ArrayList<WorkDetailInfo2> classes;

	private TopicListResponse2 topicListResponse;
	private ArrayList<SubjectInfo> topics;
	private CorrectTopicStatusAdapter topicAdapter;
	private CorrectModeAdapter modeAdapter;

	private TopicDetailResponse topicDetailResponse;
	private SubjectInfo3 subjectInfo;

	private WorkCorrectPeopleAdapter peopleAdapter;
	private ArrayList<WorkTypeInfo> workTypes;

	private Dialog uncommitDialog;

	/**
	 * Finds the class matching classId by its remark. If no class matches, wi ends as the last
	 * class. With no classId, the first class is taken, so the list must not be empty.
	 */
	private void setupClassList() {
		WorkDetailInfo2 wi = new WorkDetailInfo2();
		if (classId != null) {
			for (int i = 0; i < classes.size(); i++) {
				wi = classes.get(i);
				if (classId.equals(wi.getRemark())) {
					break;
				}
			}
		} else {
			wi = classes.get(0);
			classId = wi.getRemark();
		}
		// Status gives the class title shown, title gives schoolId, and images gives the group
		// ids.
		String classTitleS = wi.getStatus();
		schoolId = wi.getTitle();
		groupIds = new JSONArray();
		for (int i = 0; i < wi.getImages().size(); i++) {
			groupIds.put(wi.getImages().get(i));
		}
		classTitle.setText(classTitleS);
		classAdapter = new CorrectClassAdapter(this, classes);
		classListView.setAdapter(classAdapter);
	}

	/**
	 * Marks the topic whose name equals topicId as visible and records its index. The title shows
	 * the topic's id field. With no topicId, the first topic is used.
	 */
	private void setupTopicGrid() {
		SubjectInfo subjectInfo = new SubjectInfo();
		if (topicId != null) {
			for (int i = 0; i < topics.size(); i++) {
				subjectInfo = topics.get(i);
				if (topicId.equals(subjectInfo.getName())) {
					topicTitle.setText(subjectInfo.getId());
					subjectInfo.setVisible(true);
					topicIndex = i;
					break;
				}
			}
		} else {
			subjectInfo = topics.get(0);
			topicId = subjectInfo.getName();
			topicTitle.setText(subjectInfo.getId());
			subjectInfo.setVisible(true);
			topicIndex = 0;
		}
		topicAdapter = new CorrectTopicStatusAdapter(this, topics);
		topicGrid.setAdapter(topicAdapter);
	}

	/**
	 * Index into the current group's questions, kept in step with the fragment page.
	 */
	private int questionIndex;// 题目下标
	/**
	 * Index into workTypes for the people-grid column now selected.
	 */
	private int selectedGroupIndex = 0;// 学生下标

	private List<TextView> smallTopicViews;
	private TextViewPagerAdapter smallTopicAdapter;
	private ArrayList<Fragment> topicFragments;
	private FragmentListAdapter topicPagerAdapter;
	private MainTopicFragment mainTopicFragment;

	private ViewPager smallTopicPager;

	/**
	 * How many tabs one arrow tap skips.
	 */
	private int smallTopicPageSize;

	/**
	 * Builds the question UI for workTypes[selectedGroupIndex] and always starts at question 0.
	 * With one question or none, the tab pager and arrows are hidden and smallTopicViews is left
	 * as it was.
	 */
	private void setupTopicViews() {
		questionIndex = 0;
		ArrayList<QuestionInfo3> questionInfos = workTypes
				.get(selectedGroupIndex).getQuestions();
		if (questionInfos.size() > 1) {
			smallTopicPager.setVisibility(View.VISIBLE);
			smallTopicLeftArrow.setVisibility(View.VISIBLE);
			smallTopicRightArrow.setVisibility(View.VISIBLE);

			smallTopicViews = new ArrayList<TextView>();
			for (int i = 0; i < questionInfos.size(); i++) {
				TextView topicView = (TextView) LayoutInflater.from(this)
						.inflate(R.layout.item_correct_topic, null);
				topicView.setText(questionInfos.get(i).getId());
				// Step 1, 2 and 3 each get their own look; any other step keeps the inflated
				// defaults.
				switch (questionInfos.get(i).getStep()) {
				case 1:// 蓝色
					topicView
							.setBackgroundResource(R.drawable.con_btn_xiaoti_nol);
					topicView.setTextColor(getResources().getColor(
							R.color.color_0dc5c5));
					break;
				case 2:
					topicView
							.setBackgroundResource(R.drawable.con_btn_xiaoti_havend);
					topicView.setTextColor(Color.WHITE);
					break;
				case 3:// 灰色
					topicView
							.setBackgroundResource(R.drawable.con_btn_xiaoti_unable);
					topicView.setTextColor(getResources().getColor(
							R.color.color_a0a0a0));
					break;
				default:
					break;
				}
				// The first tab, index 0, overrides its step style with the highlight.
				if (i == questionIndex) {
					topicView.setBackgroundResource(R.drawable.con_btn_xiaoti_hig);
					topicView.setTextColor(Color.WHITE);
				}

				// Tabs carry R.id.tv_small_topic from their layout, so onClick's tab branch
				// handles them.
				topicView.setOnClickListener(this);
				smallTopicViews.add(topicView);
			}

			smallTopicTitleLayout.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			// Example: a 658 px strip gives (658 + 22) / 68 = 10 tabs per arrow jump.
			int width = smallTopicTitleLayout.getWidth();
			// number of small topic tabs that fit into the title bar
			smallTopicPageSize = (width + 22) / 68;

			// Keeps that many tabs on each side of the current one attached to the pager.
			smallTopicPager.setOffscreenPageLimit(smallTopicPageSize);
			smallTopicAdapter = new TextViewPagerAdapter(smallTopicViews);
			smallTopicPager.setAdapter(smallTopicAdapter);
		} else {
			smallTopicPager.setVisibility(View.GONE);
			smallTopicLeftArrow.setVisibility(View.GONE);
			smallTopicRightArrow.setVisibility(View.GONE);
		}

		// A single MainTopicFragment holds every question of the group; it reports page changes
		// back through onTopicChanged.
		topicFragments = new ArrayList<Fragment>();
		mainTopicFragment = MainTopicFragment.newInstance(
				subjectInfo.getId(), questionInfos, workTypes.get(selectedGroupIndex), workId, workTypeId, topicId);
		mainTopicFragment.attachListeners(this);
		topicFragments.add(mainTopicFragment);
		topicPagerAdapter = new FragmentListAdapter(getSupportFragmentManager(),
				topicFragments);
		topicPager.setAdapter(topicPagerAdapter);

	}

	/**
	 * Resets every tab to the look of its step and highlights none; callers then highlight the
	 * chosen tab. It needs smallTopicViews to hold at least as many views as the group has
	 * questions.
	 */
	private void updateSmallTopicStyles() {
		ArrayList<QuestionInfo3> questionInfos = workTypes
				.get(selectedGroupIndex).getQuestions();
		for (int i = 0; i < questionInfos.size(); i++) {
			TextView topicView = (TextView) smallTopicViews.get(i).findViewById(
					R.id.tv_small_topic);
			switch (questionInfos.get(i).getStep()) {
			case 1:// 蓝色
				topicView.setBackgroundResource(R.drawable.con_btn_xiaoti_nol);
				topicView.setTextColor(getResources().getColor(
						R.color.color_0dc5c5));
				break;
			case 2:
				topicView
						.setBackgroundResource(R.drawable.con_btn_xiaoti_havend);
				topicView.setTextColor(Color.WHITE);
				break;
			case 3:// 灰色
				topicView
						.setBackgroundResource(R.drawable.con_btn_xiaoti_unable);
				topicView.setTextColor(getResources().getColor(
						R.color.color_a0a0a0));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sizes the grid to lay out every entry in one row inside the horizontal scroll view. Example
	 * at scale 1 with 3 entries: column 110, gap 31, width 3 × 110 + 2 × 31 = 392 px.
	 */
	private void setupStudentGrid() {
		int count = workTypes.size();

		// Adding 0.5 before the int cast rounds to the nearest pixel rather than down.
		int px = (int) (110 * ViewUtils.getScale() + 0.5);
		int h = (int) (31 * ViewUtils.getScale() + 0.5);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(count
				* px + (count - 1) * h, LinearLayout.LayoutParams.MATCH_PARENT);
		peopleGrid.setLayoutParams(params);// 设置GirdView布局参数,横向布局的关键
		peopleGrid.setColumnWidth(px);// 设置列表项宽
		peopleGrid.setHorizontalSpacing(h);// 设置列表项水平间距
		peopleGrid.setStretchMode(GridView.NO_STRETCH);
		peopleGrid.setNumColumns(count); // 设置列数

		peopleAdapter = new WorkCorrectPeopleAdapter(this, workTypes);
		peopleGrid.setAdapter(peopleAdapter);

		peopleScrollView.smoothScrollBy(0, 0);

		// Marks the first entry as selected, to match the selectedGroupIndex = 0 set by every
		// caller right after.
		workTypes.get(0).setFinished(true);
	}

	public void loadClassList() {
		// This dialog stays up through loadTopicList and the silent loadTopicAnswer until a
		// callback hides it.
		LoadingDialog.show(this);

		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", serverUuid);
		params.put("work_id", workId);
		final String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/getCorrectClassList";
		LogUtil.logTagged("AAA", url + "?server_uuid=" + serverUuid
				+ "&work_id=" + workId);
		RequestHelper.sendPostRequest(url, params,
				71, this,
				new ClassListCallback());
	}

	/**
	 * Called only from ClassListCallback; it shows no dialog of its own.
	 */
	public void loadTopicList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", serverUuid);
		params.put("work_id", workId);
		params.put("work_type", workType);
		params.put("work_type_id", workTypeId);
		final String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/getCorrectTopicList";
		LogUtil.logTagged(
				"AAA",
				url + "?server_uuid=" + serverUuid + "&work_id=" + workId
						+ "&work_type=" + workType + "&work_type_id="
						+ workTypeId);
		RequestHelper.sendPostRequest(url, params,
				72, this,
				new TopicListCallback());

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_title_back:
			// With corrected topics stored, leaving first asks through the dialog, with action 0.
			if (CorrectDao.hasAnyCorrectedTopic(this, workId, workTypeId)) {
				pendingAction = 0;
				uncommitDialog.show();
			} else {
				finish();
			}
			break;

		case R.id.iv_title_question:
			PopupUtils.showScaledPopup(this, modePopView, 0, 0, true, true,
					questionImage, this, true);
			break;

		case R.id.tv_title_class:
			// Selects the class arrow while the popup is open; onDismiss clears it.
			classCheckBox.setSelected(true);
			PopupUtils.showScaledPopup(this, classPopView, 0, 0, false, true,
					headLayout, this, true);

			break;
		case R.id.tv_topic_title:
			// When CorrectDao reports state 1 for the current topic, that topic's count is set to
			// 1 before the popup grid is redrawn.
			if (CorrectDao.getTopicCorrectState(this, workId,
					workTypeId, topicId) == 1) {
				for (int i = 0; i < topics.size(); i++) {
					if (topicId != null && topicId.equals(topics.get(i).getName())) {
						topics.get(i).setCount(1);
					}
				}
			}
			topicAdapter.notifyDataSetChanged();
			PopupUtils.showScaledPopup(this, topicPopView, 0, 0, false, true,
					topicLayout, this, true);

			break;
		case R.id.iv_small_topic_title_r:
			// ViewPager clamps the target, so from tab 8 with a page size of 10 and 12 tabs it
			// stops at the last tab.
			int ps = smallTopicPager.getCurrentItem() + smallTopicPageSize;
			smallTopicPager.setCurrentItem(ps);
			break;
		case R.id.iv_small_topic_title_l:
			int pl = smallTopicPager.getCurrentItem() - smallTopicPageSize;
			smallTopicPager.setCurrentItem(pl);
			break;
		case R.id.tv_small_topic:

			// 刷新下面的指示条
			updateSmallTopicStyles();
			TextView tv = (TextView) v;
			try {
				// A tab's text is its question id. A numeric id n selects question n − 1; a
				// non-numeric id keeps questionIndex and still highlights the tab.
				questionIndex = Integer.parseInt(tv.getText().toString()) - 1;
			} catch (NumberFormatException e) {
				// keep the previous index
			}
			tv.setBackgroundResource(R.drawable.con_btn_xiaoti_hig);
			tv.setTextColor(Color.WHITE);
			mainTopicFragment.setCurrentPage(questionIndex);
			break;
		case R.id.btn_cancel_pop:
			// Closes the dialog but leaves pendingAction set.
			uncommitDialog.dismiss();
			break;
		case R.id.btn_summary_pop:
			Intent summaryIntent = new Intent(WorkCorrectQuestionActivity.this,
					WorkCorrectSummaryQuestionActivity.class);
			summaryIntent.putExtra("work_id", workId);
			summaryIntent.putExtra("work_type_id", workTypeId);
			summaryIntent.putExtra("work_type", workType);
			summaryIntent.putExtra("class_id", classId);
			summaryIntent.putExtra("topic_id", topicId);
			// Passes the pending action to the summary screen; its OK result comes back through
			// onActivityResult.
			summaryIntent.putExtra("which_way", pendingAction);
			startClearTaskForResult(summaryIntent, requestCode);
			break;
		case R.id.btn_commit_pop:
			// Commits the stored corrections; CorrectDao reports back through onCommitResult,
			// since this activity is the callback.
			CorrectDao.commitCorrect(this, workId, workType, workTypeId, this,
					false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_correct_question);
	}

	/**
	 * Any popup closing clears the class arrow's selection.
	 */
	@Override
	public void onDismiss() {
		PopupUtils.dismissPopup(this);

		classCheckBox.setSelected(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_class_pop:
			// The popup closes first. With nothing corrected, the switch runs at once as if a
			// commit had succeeded, which also means a loading dialog is shown.
			PopupUtils.dismissPopup(this);
			pendingClassId = classes.get(position).getRemark();
			pendingAction = 1;
			if (CorrectDao.hasAnyCorrectedTopic(this, workId,
					workTypeId)) {
				uncommitDialog.show();
			} else {
				onCommitResult(true);
			}
			break;
		case R.id.lv_mode_pop:
			// Only the first mode label acts, and only while the flag from initModePop is set;
			// every tap still closes the popup.
			if (apiClient.isCorrectTopic()) {
				if (position == 0) {
					pendingAction = 2;
					if (CorrectDao.hasAnyCorrectedTopic(this, workId,
							workTypeId)) {
						uncommitDialog.show();
					} else {
						onCommitResult(true);
					}
				}
			}
			PopupUtils.dismissPopup(this);
			break;
		case R.id.gv_topic_pop:
			topicId = topics.get(position).getName();
			topicTitle.setText(topics.get(position).getId());

			topicIndex = position;
			// Keeps exactly one topic marked visible in the grid.
			for (int i = 0; i < topics.size(); i++) {
				topics.get(i).setVisible(false);
			}
			topics.get(position).setVisible(true);
			topicAdapter.notifyDataSetChanged();
			PopupUtils.dismissPopup(this);
			// With stored corrections for this topic, the detail is rebuilt from CorrectDao with
			// no request. Otherwise it is fetched with the dialog showing.
			if (CorrectDao.hasSmTopicCorrected(this, workId,
					workTypeId, topicId)) {
				subjectInfo = CorrectDao.loadTopicDetail(this, workId,
						workTypeId, topicId);
				workTypes = subjectInfo.getWorkTypes();
				setupStudentGrid();
				selectedGroupIndex = 0;
				setupTopicViews();
			} else {
				loadTopicAnswer(false);
			}
			break;
		case R.id.gv_correct_people:
			// Single selection: every entry is cleared, then the tapped one is marked.
			for (int i = 0; i < workTypes.size(); i++) {
				workTypes.get(i).setFinished(false);
			}
			workTypes.get(position).setFinished(true);
			peopleAdapter.notifyDataSetChanged();

			selectedGroupIndex = position;
			// Rebuilds the tabs and fragment for the tapped entry, back at question 0.
			setupTopicViews();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled, and it is consumed; held-key repeats go to the
		// base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (CorrectDao.hasAnyCorrectedTopic(this, workId, workTypeId)) {
				pendingAction = 0;
				uncommitDialog.show();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCommitResult(boolean isSuccess) {
		// The dialog may not be showing, as when a class or mode switch runs directly.
		if (uncommitDialog != null && uncommitDialog.isShowing()) {
			uncommitDialog.dismiss();
		}
		switch (pendingAction) {
		case 0:
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("tag", 200);
			startClearTask(intent);
			break;
		case 1:
			// The stored corrections are cleared whether or not the commit succeeded.
			CorrectDao.clearCorrectTables(this);
			// Applies the pending class the same way setupClassList does, then reloads the current
			// topic's answers for it.
			classId = pendingClassId;
			for (int i = 0; i < classes.size(); i++) {
				WorkDetailInfo2 wi = classes.get(i);
				if (classId.equals(wi.getRemark())) {
					classTitle.setText(wi.getStatus());
					schoolId = wi.getTitle();
					groupIds = new JSONArray();
					for (int j = 0; j < wi.getImages().size(); j++) {
						groupIds.put(wi.getImages().get(j));
					}
					break;
				}
			}
			// A successful commit reloads with the dialog showing; a failed one reloads silently.
			loadTopicAnswer(!isSuccess);
			break;

		case 2:
			// The stored corrections are cleared, then this screen is replaced by
			// WorkCorrectPeopleActivity with the same work, class and topic.
			CorrectDao.clearCorrectTables(this);
			Intent intent2 = new Intent(this, WorkCorrectPeopleActivity.class);
			intent2.putExtra("work_id", workId);
			intent2.putExtra("work_type", workType);
			intent2.putExtra("work_type_id", workTypeId);
			intent2.putExtra("class_id", classId);
			intent2.putExtra("topic_id", topicId);
			startActivity(intent2);
			finish();
			break;
		default:
			break;
		}
	}

	private float downX;
	private float downY;
	/**
	 * True while the number bar is shown instead of the topic bar; it stops repeated swipes in the
	 * same direction from acting again.
	 */
	private boolean panelShown = false;
	private float upX;
	private float upY;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.rl_correct_people:
		case R.id.hsv_correct_people:
		case R.id.gv_correct_people:
			// swiping down shows the topic bar, swiping up shows the number bar
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				upX = event.getX();
				upY = event.getY();
				// A positive change means the finger moved down. With down at 200 and up at 215
				// the change is 15 > 10, so the topic bar comes back.
				if ((upY - downY) > 10 && panelShown) {
					panelShown = false;
					topicLayout.setVisibility(View.VISIBLE);
					correctNumDrag.setVisibility(View.GONE);
				}
				// Up at 180 from 200 gives −20 < −10, which hides the topic bar and shows the
				// number bar.
				if ((upY - downY) < -10 && !panelShown) {
					panelShown = true;
					topicLayout.setVisibility(View.GONE);
					correctNumDrag.setVisibility(View.VISIBLE);
					// The number bar gets "." plus the current question's id, unless the id is
					// empty; the main number copies the topic title.
					if (!workTypes.get(selectedGroupIndex).getQuestions()
							.get(questionIndex).getId().isEmpty())
						smallTopicNum.setText("."
								+ workTypes.get(selectedGroupIndex).getQuestions()
										.get(questionIndex).getId());
					mainTopicNum.setText(topicTitle.getText());
				}
				break;
			default:
				break;
			}
			// The student grid and its scroll view fill the strip: they only watch the touch and
			// keep their own scrolling and taps.
			return v == peopleLayout;
		case R.id.ll_small_topic_title:
			// Touches anywhere on the title strip are handed to the small-topic pager, so the
			// whole strip can drag its tabs.
			return smallTopicPager.dispatchTouchEvent(event);
		default:
			break;
		}
		// Other views fall back to the activity's own touch handling.
		return super.onTouchEvent(event);
	}
}
