/*
 * Drives per-student marking of a homework through a chain of three POST requests. The class list
 * comes first, then the chosen class's students, then the selected student's topics; each callback
 * stores its list and builds the matching views before it starts the next request. The shared
 * fields classId, studentIndex, topicIndex and questionIndex tie together the title bar, the
 * student grid, one main-topic fragment per topic and a pager of small-question labels. Marking
 * state is kept through CorrectDao. Leaving, switching class or switching to per-question mode
 * first checks for corrected work; if there is any, the choice is recorded in pendingAction and a
 * dialog is shown, and onCommitResult later performs it. Vertical swipes on the topic area toggle
 * between the student grid and a single-student panel.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.app.Activity;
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
import com.js.teacher.platform.base.adapter.CorrectClassAdapter;
import com.js.teacher.platform.base.adapter.CorrectModeAdapter;
import com.js.teacher.platform.base.adapter.CorrectTopicAdapter;
import com.js.teacher.platform.base.adapter.FragmentListAdapter;
import com.js.teacher.platform.base.adapter.TextViewPagerAdapter;
import com.js.teacher.platform.base.adapter.WorkCorrectStudentAdapter;
import com.js.teacher.platform.base.answer.submit.CorrectDao;
import com.js.teacher.platform.base.correct.CorrectMainTopicFragment;
import com.js.teacher.platform.base.correct.CorrectSmallTopicFragment;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.CircleImageView;
import com.js.teacher.platform.base.view.DragViewGroup;
import com.js.teacher.platform.model.ChapterInfo;
import com.js.teacher.platform.model.ExerciseInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.QuestionInfo3;
import com.js.teacher.platform.model.WorkDetailInfo2;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ClassGroupResponse;
import com.js.teacher.platform.response.StudentListResponse3;
import com.js.teacher.platform.response.TopicListResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class WorkCorrectPeopleActivity extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener,
		CorrectDao.CommitCallback, CorrectMainTopicFragment.TopicPageListener, CorrectSmallTopicFragment.CorrectChangeListener {
	private RelativeLayout rootLayout;
	private RelativeLayout headLayout;
	private RelativeLayout topicLayout;
	private RelativeLayout peopleLayout;
	private ImageView backImage;
	private ImageView smallTopicRightArrow;
	private ImageView smallTopicLeftArrow;
	private ImageView peopleImage;
	private TextView classTitle;
	private TextView topicTitle;
	private TextView studentName;
	private CheckBox classCheckBox;
	private LinearLayout smallTopicTitleLayout;
	private LinearLayout classPopLayout;
	private LinearLayout topicPopLayout;
	private LinearLayout uncommitPopLayout;
	private LinearLayout modePopLayout;
	private ViewPager smallTopicTitlePager;
	private ViewPager topicContentPager;
	private GridView peopleGrid;
	private GridView topicGrid;
	private HorizontalScrollView peopleScrollView;
	private DragViewGroup studentDragView;
	private CircleImageView studentAvatar;
	
	private View classPopView;
	private View topicPopView;
	/**
	 * Topics of the current student, from the server or CorrectDao; topicIndex indexes both this
	 * list and topicFragments, and each topic's children are its small questions.
	 */
	private ArrayList<ChapterInfo> topics;
	/**
	 * Group ids of the current class, copied from its getImages list and sent as a JSON array
	 * string in the student-list request.
	 */
	private JSONArray selectedGroupIds;
	/**
	 * Touch-down and touch-up coordinates of the current gesture on the topic area; only the
	 * vertical pair decides a swipe.
	 */
	private float downX;
	private float downY;
	private float upX;
	private float upY;
	private View uncommitPopView;
	private View modePopView;
	private ListView classListView;
	private ListView modeListView;
	private Button cancelButton;
	private Button summaryButton;
	private Button commitButton;
	private Dialog uncommitDialog;
	
	private CorrectClassAdapter classAdapter;
	private CorrectTopicAdapter topicAdapter;
	private WorkCorrectStudentAdapter studentAdapter;
	private CorrectModeAdapter modeAdapter;
	private ImageLoader imageLoader;
	
	private ArrayList<Fragment> topicFragments;
	private CorrectMainTopicFragment topicFragment;
	private FragmentListAdapter topicPagerAdapter;
	/**
	 * One label view per small question of the current topic, in question order; labels are built
	 * only when the topic has more than one question.
	 */
	private List<TextView> smallTopicViews;
	/**
	 * How many small-question labels fit across the title strip; the arrow buttons move the pager
	 * by this many items.
	 */
	private int smallTopicPageSize; 
	private TextViewPagerAdapter smallTopicAdapter;
	
	private ClassGroupResponse classListResponse;
	private StudentListResponse3 studentListResponse;
	private TopicListResponse topicListResponse;
	/**
	 * Classes from the class-list response; as used here getRemark is the class id, getStatus the
	 * displayed name, getTitle the school id and getImages the group ids.
	 */
	private ArrayList<WorkDetailInfo2> classes;
	/**
	 * Students of the current class; getName supplies the student_id request value, getId the name
	 * shown in the panel, and the completed flag marks the selected one.
	 */
	private ArrayList<ExerciseInfo> students;
	
	private String serverUuid;
	private String workId;
	private String workType;
	private String workTypeId;
	private String classId;
	private String topicId;
	private String schoolId;
	/**
	 * Class chosen in the class popup, applied by onCommitResult only when pendingAction 1 is
	 * carried out.
	 */
	private String pendingClassId;
	/**
	 * Selected positions: topic in topics, student in students, and zero-based small question
	 * within the current topic.
	 */
	private int topicIndex;
	private int studentIndex;
	private int questionIndex;
	/**
	 * Action awaiting the uncommitted-work dialog: 0 goes home, 1 switches to pendingClassId, 2
	 * opens per-question marking; -1 means none, and onCommitResult then does nothing.
	 */
	private int pendingAction = -1;
	/**
	 * Request code for the summary screen; a RESULT_OK that comes back with it carries out
	 * pendingAction.
	 */
	private int requestCode = 1001;
	/**
	 * True while the single-student drag panel replaces the student grid.
	 */
	private boolean isStudentPanelShown = false;
	
	/**
	 * Keeps the small-question title pager redrawn on every scroll step by invalidating it.
	 */
	class SmallTopicPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if (smallTopicTitlePager != null) {
				smallTopicTitlePager.invalidate();
			}
		}

		@Override
		public void onPageSelected(int arg0) {}	
	
	}
	
	/**
	 * Called by a main-topic fragment when it moves to another small question; restyles every
	 * label from its step, then highlights the one at position. Positions beyond the label list
	 * are ignored.
	 */
	@Override
	public void onTopicChanged(int position) {
		if (position < smallTopicViews.size()) {
			questionIndex = position;
			updateSmallTopicStyles();
			TextView topicView = smallTopicViews.get(position);
			topicView.setBackgroundResource(R.drawable.con_btn_xiaoti_hig);
			topicView.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Keeps the title, the topic grid and the small-question labels in step with the swiped topic
	 * page.
	 */
	class TopicContentPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int position) {
			topicId = topics.get(position).getId();
			topicTitle.setText(topics.get(position).getTitle());
			topicIndex = position;
			// Clears enabled on every topic and then sets it on the selected one, so exactly one
			// topic is enabled.
			for (int i = 0; i < topics.size(); i++) {
				topics.get(i).setEnabled(false);
			}
			topics.get(position).setEnabled(true);
			topicAdapter.notifyDataSetChanged();
			// Rebuilds the small-question labels for the new topic and selects its first question.
			setupSmallTopicTitles();
		}

	}
	
	/**
	 * Resets each label's style from its question step, which removes any earlier highlight;
	 * callers then highlight the chosen label. Needs at least as many labels as the current topic
	 * has questions.
	 */
	private void updateSmallTopicStyles() {
		ArrayList<QuestionInfo3> questions = topics.get(topicIndex).getChildren();
		for (int i = 0; i < questions.size(); i++) {
			TextView topicSmallView = (TextView) smallTopicViews.get(i).findViewById(R.id.tv_small_topic);
			switch (questions.get(i).getStep()) {
			case 1: // un read
				topicSmallView.setBackgroundResource(R.drawable.con_btn_xiaoti_nol);
				topicSmallView.setTextColor(getResources().getColor(R.color.color_0dc5c5));
				break;
			case 2: // readed
				topicSmallView.setBackgroundResource(R.drawable.con_btn_xiaoti_havend);
				topicSmallView.setTextColor(Color.WHITE);
				break;
			case 3: // no answer
				topicSmallView.setBackgroundResource(R.drawable.con_btn_xiaoti_unable);
				topicSmallView.setTextColor(getResources().getColor(R.color.color_a0a0a0));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Carries out pendingAction. It runs after the summary screen returns RESULT_OK, and straight
	 * from the click handlers when nothing is corrected; refresh only decides whether action 1
	 * shows the loading dialog.
	 */
	@Override
	public void onCommitResult(boolean refresh) {
		switch (pendingAction) {
		case 0: {
			uncommitDialog.dismiss();
			Intent intentHome = new Intent(this, HomeActivity.class);
			intentHome.putExtra("tag", 200);
			// Goes home with tag 200, clearing the task stack through startClearTask.
			startClearTask(intentHome);
			break;
		}
		case 1: {
			uncommitDialog.dismiss();
			// Local marking tables are cleared before switching, so the new class starts with no
			// stored marking state.
			CorrectDao.clearCorrectTables(this);
			classId = pendingClassId;
			int i = 0;
			// Finds the pending class by its remark and loads its name, school id and group ids;
			// if none matches, the previous values stay.
			for (i = 0; i < classes.size(); i++) {
				WorkDetailInfo2 info = classes.get(i);
				if (classId.equals(info.getRemark())) {
					classTitle.setText(info.getStatus());
					schoolId = info.getTitle();
					selectedGroupIds = new JSONArray();
					for (int j = 0; j < info.getImages().size(); j++) {
						selectedGroupIds.put(info.getImages().get(j));
					}
					break;
				}
			}
			if (refresh) {
				LoadingDialog.show(this);
			}
			// Despite its name, this requests the student list, whose callback then fetches the
			// first student's topics.
			loadTopicList();
			break;
		}
		case 2: {
			uncommitDialog.dismiss();
			// Local tables are cleared here too before the same work, class and topic are handed
			// to the per-question screen; this screen then finishes.
			CorrectDao.clearCorrectTables(this);
			Intent intent = new Intent(this, WorkCorrectQuestionActivity.class);
			intent.putExtra("work_id", workId);
			intent.putExtra("work_type", workType);
			intent.putExtra("work_type_id", workTypeId);
			intent.putExtra("class_id", classId);
			intent.putExtra("topic_id", topicId);
			startActivity(intent);
			finish();
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Requests the topics and answers of the student at studentIndex, handled by
	 * TopicListCallback. refresh true means a caller in the request chain already shows the
	 * loading dialog, so only false shows it here.
	 */
	private void loadStudentAnswer(boolean refresh) {
		if (!refresh) {
			LoadingDialog.show(this);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", serverUuid);
		params.put("work_id", workId);
		params.put("work_type", workType);
		params.put("work_type_id", workTypeId);
		params.put("student_id", students.get(studentIndex).getName());
		// The request is also logged under tag AAA as a query string.
		String url_1 = apiClient.getServiceUrl() + "/spr/mob/tec/work/getCorrectStudentAnswer";
		LogUtil.logTagged("AAA", url_1 + "?server_uuid=" + serverUuid + "&work_id=" + workId + "&work_type=" + workType + "&work_type_id=" + workTypeId + 
				"&student_id=" + students.get(studentIndex).getName());
		RequestHelper.sendPostRequest(url_1, params, 75, this, new TopicListCallback());
	}
	
	/**
	 * Reads the work and entry point from the intent; class_id and topic_id may be absent, and
	 * then setupClassList and setupTopicViews fall back to the first class and the first topic.
	 */
	private void initParams() {
		serverUuid = apiClient.getServiceUid();
		Intent intent = getIntent();
		workId = intent.getStringExtra("work_id");
		workType = intent.getStringExtra("work_type");
		workTypeId = intent.getStringExtra("work_type_id");
		classId = intent.getStringExtra("class_id");
		topicId = intent.getStringExtra("topic_id");
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Binds the screen views, inflates the four popup layouts, scales them with
	 * ViewUtils.adaptLayout and builds the uncommitted-work dialog.
	 */
	private void initViews7() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		headLayout = (RelativeLayout) findViewById(R.id.layout_correct_head);
		backImage = (ImageView) findViewById(R.id.iv_title_back);
		peopleImage = (ImageView) findViewById(R.id.iv_title_people);
		classTitle = (TextView) findViewById(R.id.tv_title_class);
		classCheckBox = (CheckBox) findViewById(R.id.cb_title_class);
		topicTitle = (TextView) findViewById(R.id.tv_topic_title);
		topicLayout = (RelativeLayout) findViewById(R.id.rl_correct_topic);
		peopleLayout = (RelativeLayout) findViewById(R.id.rl_correct_people);
		smallTopicTitleLayout = (LinearLayout) findViewById(R.id.ll_small_topic_title);
		smallTopicTitlePager = (ViewPager) findViewById(R.id.vp_small_topic_title);
		smallTopicRightArrow = (ImageView) findViewById(R.id.iv_small_topic_title_r);
		smallTopicLeftArrow = (ImageView) findViewById(R.id.iv_small_topic_title_l);
		peopleGrid = (GridView) findViewById(R.id.gv_correct_people);
		peopleScrollView = (HorizontalScrollView) findViewById(R.id.hsv_correct_people);
		topicContentPager = (ViewPager) findViewById(R.id.vp_topic_content);
		studentDragView = (DragViewGroup) findViewById(R.id.dvg_correct_stu);
		studentAvatar = (CircleImageView) findViewById(R.id.civ_stu_avatar);
		studentName = (TextView) findViewById(R.id.tv_stu_name);
		classPopView = LayoutInflater.from(this).inflate(R.layout.pop_correct_class, null);
		topicPopView = LayoutInflater.from(this).inflate(R.layout.pop_correct_topic, null);
		uncommitPopView = LayoutInflater.from(this).inflate(R.layout.pop_correct_uncommit, null);
		modePopView = LayoutInflater.from(this).inflate(R.layout.pop_correct_mode, null);
		classPopLayout = (LinearLayout) classPopView.findViewById(R.id.ll_root_class_pop);
		topicPopLayout = (LinearLayout) topicPopView.findViewById(R.id.ll_root_topic_pop);
		uncommitPopLayout = (LinearLayout) uncommitPopView.findViewById(R.id.ll_root_uncommit_pop);
		modePopLayout = (LinearLayout) modePopView.findViewById(R.id.ll_root_mode_pop);
		classListView = (ListView) classPopView.findViewById(R.id.lv_class_pop);
		topicGrid = (GridView) topicPopView.findViewById(R.id.gv_topic_pop);
		cancelButton = (Button) uncommitPopView.findViewById(R.id.btn_cancel_pop);
		summaryButton = (Button) uncommitPopView.findViewById(R.id.btn_summary_pop);
		commitButton = (Button) uncommitPopView.findViewById(R.id.btn_commit_pop);
		modeListView = (ListView) modePopView.findViewById(R.id.lv_mode_pop);
		ViewUtils.adaptLayout(rootLayout);
		ViewUtils.adaptLayout(classPopLayout);
		ViewUtils.adaptLayout(topicPopLayout);
		ViewUtils.adaptLayout(uncommitPopLayout);
		ViewUtils.adaptLayout(modePopLayout);
		// The same 22 is added to the strip width in the page-size formula of
		// setupSmallTopicTitles.
		smallTopicTitlePager.setPageMargin(22);
		uncommitDialog = new Dialog(this, R.style.dialog);
		uncommitDialog.setContentView(uncommitPopView);
		// Outside touches do not close the dialog; its buttons and onCommitResult dismiss it.
		uncommitDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * The small-question labels get their click listener in setupSmallTopicTitles, because they
	 * are recreated per topic.
	 */
	private void bindListeners() {
		backImage.setOnClickListener(this);
		peopleImage.setOnClickListener(this);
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
		// Touches anywhere on the title strip are forwarded to the small-question pager by
		// onTouch.
		smallTopicTitleLayout.setOnTouchListener(this);
		smallTopicTitlePager.addOnPageChangeListener(new SmallTopicPageListener());
		// Both the topic area and its title report touches to onTouch for swipe detection.
		topicLayout.setOnTouchListener(this);
		topicTitle.setOnTouchListener(this);
		topicContentPager.addOnPageChangeListener(new TopicContentPageListener());
	}
	
	/**
	 * Resets the client's per-question flag to false, which the mode list checks before switching;
	 * the list has two entries, and index 1 is the per-question one.
	 */
	private void initModePop() {
		apiClient.setCorrectTopic(false);
		ArrayList<String> list = new ArrayList<String>();
		list.add("逐人批阅");
		list.add("逐题批阅");
		modeAdapter = new CorrectModeAdapter(this, list);
		modeListView.setAdapter(modeAdapter);
	}

	/**
	 * Picks the class named by classId, or the first class when classId is null and adopts its
	 * remark as classId, then shows its name and fills schoolId and selectedGroupIds. If classId
	 * matches no class, the loop leaves info on the last class.
	 */
	private void setupClassList() {
		int index = 0;
		WorkDetailInfo2 info = new WorkDetailInfo2();
		if (classId != null) {
			for (int i = 0; i < classes.size(); i++) {
				info = classes.get(i);
				if (classId.equals(info.getRemark())) {
					break;
				}
			}
		} else {
			info = classes.get(index);
			classId = info.getRemark();
		}
		String className = info.getStatus();
		schoolId = info.getTitle();
		selectedGroupIds = new JSONArray();
		for (int i = 0; i < info.getImages().size(); i++) {
			selectedGroupIds.put(info.getImages().get(i));
		}
		classTitle.setText(className);
		classAdapter = new CorrectClassAdapter(this, classes);
		classListView.setAdapter(classAdapter);
	}

	/**
	 * Lays the students out as one horizontal row, one fixed-width column per student, so the grid
	 * scrolls inside peopleScrollView. At scale 1.0 with 5 students the width is 110 * 5 + 31 * 4
	 * = 674. Needs at least one student, since the first is marked selected.
	 */
	private void setupStudentGrid() {
		studentIndex = 0;
		int size = students.size();
		// Adding 0.5 before the int cast rounds to the nearest value, e.g. 31 * 1.5 = 46.5 becomes
		// 47.
		int gridSpace = (int) (31 * ViewUtils.getScale() + 0.5);
		int gridWidth = (int) (110 * ViewUtils.getScale() + 0.5);
		int totalWidth = gridWidth * size + (gridSpace * (size - 1));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		peopleGrid.setLayoutParams(params);
		peopleGrid.setColumnWidth(gridWidth);
		peopleGrid.setHorizontalSpacing(gridSpace);
		peopleGrid.setStretchMode(GridView.NO_STRETCH);
		peopleGrid.setNumColumns(size);
		students.get(studentIndex).setCompleted(true);
		studentAdapter = new WorkCorrectStudentAdapter(this, students);
		peopleGrid.setAdapter(studentAdapter);
		peopleScrollView.smoothScrollBy(0, 0);
	}

	/**
	 * Creates one main-topic fragment per topic for the current student and selects the topic
	 * whose id equals topicId, or the first topic when topicId is null. If no id matches,
	 * topicIndex keeps its previous value.
	 */
	private void setupTopicViews() {
		topicFragments = new ArrayList<Fragment>();
		for (int i = 0; i < topics.size(); i++) {
			ChapterInfo topic = topics.get(i);
			// At i == 0 this branch sets topicId, so later iterations can compare against it
			// without meeting null.
			if (topicId == null && i == 0) {
				topicIndex = 0;
				topicId = topic.getId();
				topicTitle.setText(topic.getTitle());
				topic.setEnabled(true);
			} else {
				if (topicId.equals(topic.getId())) {
					topicIndex = i;
					topicId = topic.getId();
					topicTitle.setText(topic.getTitle());
					topic.setEnabled(true);
				}
			}
			// The topicFragment field is reassigned on each pass and ends on the last topic's
			// fragment; the selected one is always read from topicFragments.
			topicFragment = CorrectMainTopicFragment.newInstance(students.get(studentIndex), topic, workId, workTypeId);
			topicFragment.attachListeners(this);
			topicFragments.add(topicFragment);
		}
		topicAdapter = new CorrectTopicAdapter(this, topics);
		topicGrid.setAdapter(topicAdapter);
		topicPagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), topicFragments);
		topicContentPager.setAdapter(topicPagerAdapter);
		topicContentPager.setCurrentItem(topicIndex);
	}
	
	/**
	 * Rebuilds the small-question labels for topics.get(topicIndex) and selects its first question
	 * in both the labels and that topic's fragment. With one question or none, the strip and
	 * arrows are hidden and no labels are built.
	 */
	private void setupSmallTopicTitles() {
		questionIndex = 0;
		ArrayList<QuestionInfo3> questions = topics.get(topicIndex).getChildren();
		if (questions.size() > 1) {
			smallTopicTitlePager.setVisibility(View.VISIBLE);
			smallTopicLeftArrow.setVisibility(View.VISIBLE);
			smallTopicRightArrow.setVisibility(View.VISIBLE);
			smallTopicViews = new ArrayList<TextView>();
			for (int i = 0; i < questions.size(); i++) {
				TextView topicSmallView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_correct_topic, null);
				// The label text is the question id; the label click handler parses it back as a
				// one-based number.
				topicSmallView.setText(questions.get(i).getId());
				switch (questions.get(i).getStep()) {
				case 1: // un read
					topicSmallView.setBackgroundResource(R.drawable.con_btn_xiaoti_nol);
					topicSmallView.setTextColor(getResources().getColor(R.color.color_0dc5c5));
					break;
				case 2: // readed
					topicSmallView.setBackgroundResource(R.drawable.con_btn_xiaoti_havend);
					topicSmallView.setTextColor(Color.WHITE);
					break;
				case 3: // no answer
					topicSmallView.setBackgroundResource(R.drawable.con_btn_xiaoti_unable);
					topicSmallView.setTextColor(getResources().getColor(R.color.color_a0a0a0));
					break;
				default:
					break;
				}
				if (i == questionIndex) {
					topicSmallView.setBackgroundResource(R.drawable.con_btn_xiaoti_hig);
					topicSmallView.setTextColor(Color.WHITE);
				}
				topicSmallView.setOnClickListener(this);
				smallTopicViews.add(topicSmallView);
			}
			smallTopicTitleLayout.measure(0, 0);
			// number of small topic titles that fit on one page
			smallTopicPageSize = (smallTopicTitleLayout.getWidth() + 22) / 68;
			// Example: a strip 658 pixels wide gives (658 + 22) / 68 = 10 labels per page, and the
			// pager keeps that many offscreen pages on each side.
			smallTopicTitlePager.setOffscreenPageLimit(smallTopicPageSize);
			smallTopicAdapter = new TextViewPagerAdapter(smallTopicViews);
			smallTopicTitlePager.setAdapter(smallTopicAdapter);
		} else {
			smallTopicTitlePager.setVisibility(View.GONE);
			smallTopicLeftArrow.setVisibility(View.GONE);
			smallTopicRightArrow.setVisibility(View.GONE);
		}
		// Selection was reset to question 0, so the fragment of the current topic is told to show
		// its first question.
		CorrectMainTopicFragment topicFragment = (CorrectMainTopicFragment) topicFragments.get(topicIndex);
		topicFragment.selectTopic(questionIndex);
	}
	
	/**
	 * Startup order matters: intent values, then views, listeners and the mode list, and only then
	 * the first network request, whose callbacks use all of them.
	 */
	@Override
	protected void initViews() {
		initParams();
		initViews7();
		bindListeners();
		initModePop();
		onRefresh();
	}
	
	/**
	 * Redraws the student grid when a fragment reports a marking change.
	 */
	@Override
	public void onComplete() {
		studentAdapter.notifyDataSetChanged();
	}

	/**
	 * Handles the class-list reply; code 1001 is success and continues the chain, while any other
	 * code shows the server message and hides the loading dialog.
	 */
	private class ClassListCallback implements RequestHelper.RequestCallback {

		@Override
		public void onFailure() {
			ToastUtils.showErrorToast(WorkCorrectPeopleActivity.this);
			LoadingDialog.hide();
		}

		@Override
		public void onSuccess(Object response, HeadersResponse headers) {
			if (response != null && response instanceof ClassGroupResponse) {
				classListResponse = (ClassGroupResponse) response;
				if (classListResponse.getCode() == 1001) {
					classes = classListResponse.getClasses();
					setupClassList();
					loadTopicList();
				} else {
					ToastUtils.showToast(WorkCorrectPeopleActivity.this, classListResponse.getMessage());
					LoadingDialog.hide();
				}
			} else {
				ToastUtils.showErrorToast(WorkCorrectPeopleActivity.this);
				LoadingDialog.hide();
			}
		}

	}
	
	/**
	 * Handles the student-list reply: on code 1001 it builds the grid, saves the students through
	 * CorrectDao and requests the first student's topics while the loading dialog stays up.
	 */
	private class StudentListCallback implements RequestHelper.RequestCallback {

		@Override
		public void onFailure() {
			ToastUtils.showErrorToast(WorkCorrectPeopleActivity.this);
			LoadingDialog.hide();
		}

		@Override
		public void onSuccess(Object response, HeadersResponse headers) {
			if (response != null && response instanceof StudentListResponse3) {
				studentListResponse = (StudentListResponse3) response;
				if (studentListResponse.getCode() == 1001) {
					students = studentListResponse.getStudents();
					setupStudentGrid();
					CorrectDao.saveStudents(WorkCorrectPeopleActivity.this, students, workId, workTypeId);
					loadStudentAnswer(true);
				} else {
					ToastUtils.showToast(WorkCorrectPeopleActivity.this, studentListResponse.getMessage());
					LoadingDialog.hide();
				}
			} else {
				ToastUtils.showErrorToast(WorkCorrectPeopleActivity.this);
				LoadingDialog.hide();
			}
		}

	}
	
	/**
	 * Handles the topic reply for the current student: builds the topic pages and labels and saves
	 * the topics under that student's getName. The loading dialog is hidden on every outcome.
	 */
	private class TopicListCallback implements RequestHelper.RequestCallback {

		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(WorkCorrectPeopleActivity.this);
		}

		@Override
		public void onSuccess(Object response, HeadersResponse headers) {
			if (response != null && response instanceof TopicListResponse) {
				topicListResponse = (TopicListResponse) response;
				if (topicListResponse.getCode() == 1001) {
					topics = topicListResponse.getTopics();
					setupTopicViews();
					setupSmallTopicTitles();
					CorrectDao.saveTopics(WorkCorrectPeopleActivity.this, topics, workId, workTypeId, students.get(studentIndex).getName());
				} else {
					ToastUtils.showToast(WorkCorrectPeopleActivity.this, topicListResponse.getMessage());
				}
			} else {
				ToastUtils.showErrorToast(WorkCorrectPeopleActivity.this);
			}
			LoadingDialog.hide();
		}
		
	}
	
	/**
	 * Starts the request chain with the class list and shows the loading dialog that the last
	 * callback hides.
	 */
	public void onRefresh() {
		LoadingDialog.show(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", serverUuid);
		params.put("work_id", workId);
		String url_1 = apiClient.getServiceUrl() + "/spr/mob/tec/work/getCorrectClassList";
		LogUtil.logTagged("AAA", url_1 + "?server_uuid=" + serverUuid + "&work_id=" + workId);
		RequestHelper.sendPostRequest(url_1, params, 71, this, new ClassListCallback());
	}
	
	/**
	 * Sends the class, school and group ids set by setupClassList or onCommitResult;
	 * selectedGroupIds must already exist, so this runs only after a class is chosen.
	 */
	public void loadTopicList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", serverUuid);
		params.put("work_id", workId);
		params.put("work_type", workType);
		params.put("work_type_id", workTypeId);
		params.put("school_id", schoolId);
		params.put("class_id", classId);
		params.put("group_id", selectedGroupIds.toString());
		String url_1 = apiClient.getServiceUrl() + "/spr/mob/tec/work/getCorrectStudentList";
		LogUtil.logTagged("AAA", url_1 + "?server_uuid=" + serverUuid + "&work_id=" + workId + 
				"&work_type=" + workType + "&work_type_id=" + workTypeId + "&school_id=" + schoolId + 
				"&class_id=" + classId + "&group_id=" + selectedGroupIds.toString());
		RequestHelper.sendPostRequest(url_1, params, 74, this, new StudentListCallback());
	}
	
	/**
	 * A RESULT_OK from the summary screen carries out pendingAction with the loading dialog shown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
			onCommitResult(true);
		}
	}

	/**
	 * Handles taps on the title bar, the arrows, the small-question labels and the dialog buttons,
	 * telling them apart by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_topic_title: {
			// Before the topic popup opens, topics whose stored state for the current student is 1
			// get level 1; states is keyed by topic id and walked by topic position.
			Map<String, Integer> states = CorrectDao.loadTopicStates(this, workId, workTypeId, students.get(studentIndex).getName());
			for (int i = 0; i < states.size(); i++) {
				if (states.get(topics.get(i).getId()) == 1) {
					topics.get(i).setLevel(1);
				}
			}
			topicAdapter.notifyDataSetChanged();
			PopupUtils.showScaledPopup(
					this,
					topicPopView,
					0,
					0,
					false,
					true,
					topicLayout,
					this,
					true);
			break;
		}
		case R.id.iv_small_topic_title_l:
			// ViewPager clamps the target item, so paging left from item 3 with a page size of 10
			// lands on item 0.
			smallTopicTitlePager.setCurrentItem(smallTopicTitlePager.getCurrentItem() - smallTopicPageSize);
			break;
		case R.id.iv_small_topic_title_r:
			smallTopicTitlePager.setCurrentItem(smallTopicTitlePager.getCurrentItem() + smallTopicPageSize);
			break;
		case R.id.iv_title_back:
			// Leaving with corrected work asks first through the dialog, with pendingAction 0
			// meaning go home.
			if (CorrectDao.hasAnyCorrectedTopic(this, workId, workTypeId)) {
				pendingAction = 0;
				uncommitDialog.show();
			} else {
				finish();
			}
			break;
		case R.id.tv_title_class:
			// The class checkbox stays selected while the class popup is open; onDismiss clears
			// it.
			classCheckBox.setSelected(true);
			PopupUtils.showScaledPopup(
					this,
					classPopView,
					0,
					0,
					false,
					true,
					headLayout,
					this,
					true);
			break;
		case R.id.iv_title_people:
			PopupUtils.showScaledPopup(
					this,
					modePopView,
					0,
					0,
					true,
					true,
					peopleImage,
					this,
					true);
			break;
		case R.id.tv_small_topic: {
			updateSmallTopicStyles();
			TextView topicView = (TextView) v;
			try {
				// Labels are one-based, so the text "3" gives questionIndex 2; non-numeric text
				// leaves questionIndex unchanged.
				questionIndex = Integer.parseInt(topicView.getText().toString()) - 1;
			} catch (NumberFormatException e) {}
			topicView.setBackgroundResource(R.drawable.con_btn_xiaoti_hig);
			topicView.setTextColor(Color.WHITE);
			// The tapped question is shown in the fragment of the current topic.
			CorrectMainTopicFragment topicFragment = (CorrectMainTopicFragment) topicFragments.get(topicIndex);
			topicFragment.selectTopic(questionIndex);
			break;
		}
		case R.id.btn_cancel_pop:
			uncommitDialog.dismiss();
			break;
		case R.id.btn_summary_pop: {
			Intent intentSummary = new Intent(this, WorkCorrectSummaryPeopleActivity.class);
			intentSummary.putExtra("work_id", workId);
			intentSummary.putExtra("work_type_id", workTypeId);
			intentSummary.putExtra("work_type", workType);
			intentSummary.putExtra("class_id", classId);
			intentSummary.putExtra("topic_id", topicId);
			// The summary screen receives pendingAction as which_way and is started with
			// requestCode, so its result returns to onActivityResult.
			intentSummary.putExtra("which_way", pendingAction);
			startClearTaskForResult(intentSummary, requestCode);
			break;
		}
		case R.id.btn_commit_pop:
			// Commits the locally stored marks, passing this activity as the callback.
			CorrectDao.commitCorrect(this, workId, workType, workTypeId, this, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Classifies vertical swipes on the topic area and forwards title-strip touches to the
	 * small-question pager; other views fall back to the activity's own touch handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		switch (v.getId()) {
		case R.id.rl_correct_topic:
		case R.id.tv_topic_title:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				upX = event.getX();
				upY = event.getY();
				// swiping down shows the student grid, swiping up shows the current student
				if (upY - downY > 10) {
					if (isStudentPanelShown) {
						isStudentPanelShown = false;
						peopleLayout.setVisibility(View.VISIBLE);
						studentDragView.setVisibility(View.GONE);
					}
				}
				// Example: down at y 200 and up at y 185 gives -15, past the -10 threshold, so the
				// panel shows the selected student's name and avatar.
				if (upY - downY < -10) {
					if (!isStudentPanelShown) {
						isStudentPanelShown = true;
						peopleLayout.setVisibility(View.GONE);
						studentDragView.setVisibility(View.VISIBLE);
						studentName.setText(students.get(studentIndex).getId());
						FormatUtil.displayImage(students.get(studentIndex).getContent(), studentAvatar, imageLoader, R.drawable.avatar_img);
					}
				}
				break;
			default:
				break;
			}
			// The topic area consumes its touches so that ACTION_UP is delivered after ACTION_DOWN;
			// the title, which fills it, only watches them and keeps its own tap.
			result = v == topicLayout;
			break;
		case R.id.ll_small_topic_title:
			// Lets swipes anywhere on the title strip, not only on the pager itself, move the
			// labels.
			result = smallTopicTitlePager.dispatchTouchEvent(event);
			break;
		default:
			result = super.onTouchEvent(event);
			break;
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_correct_people);
	}
	
	/**
	 * Popup dismiss listener; it also unselects the class checkbox that was set when the class
	 * popup opened.
	 */
	@Override
	public void onDismiss() {
		PopupUtils.dismissPopup(this);
		classCheckBox.setSelected(false);
	}

	/**
	 * Routes clicks from the student grid and the three popup lists, telling them apart by the
	 * parent view id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.gv_correct_people:
			studentIndex = position;
			for (int i = 0; i < students.size(); i++) {
				students.get(i).setCompleted(false);
			}
			students.get(position).setCompleted(true);
			studentAdapter.notifyDataSetChanged();
			// Topics already saved for this student are reloaded from CorrectDao instead of the
			// server; either way topicId is cleared, so the first topic is selected.
			if (CorrectDao.hasStudentTopics(this, workId, workTypeId, students.get(studentIndex).getName())) {
				topics = CorrectDao.loadTopicsForStudent(this, workId, workTypeId, students.get(studentIndex).getName());
				topicId = null;
				setupTopicViews();
				setupSmallTopicTitles();
			} else {
				topicId = null;
				loadStudentAnswer(false);
			}
			break;
		case R.id.lv_class_pop:
			PopupUtils.dismissPopup(this);
			pendingClassId = classes.get(position).getRemark();
			// Switching class asks first when corrected work exists; otherwise
			// onCommitResult(true) switches at once with the loading dialog.
			pendingAction = 1;
			if (CorrectDao.hasAnyCorrectedTopic(this, workId, workTypeId)) {
				uncommitDialog.show();
			} else {
				onCommitResult(true);
			}
			break;
		case R.id.lv_mode_pop:
			// Only index 1, the per-question entry, acts, and only while the flag that initModePop
			// set false is still false; tapping the current mode only closes the popup.
			if (!apiClient.isCorrectTopic()) {
				if (position == 1) {
					pendingAction = 2;
					if (CorrectDao.hasAnyCorrectedTopic(this, workId, workTypeId)) {
						uncommitDialog.show();
					} else {
						onCommitResult(true);
					}
				}
			}
			PopupUtils.dismissPopup(this);
			break;
		case R.id.gv_topic_pop:
			// The pager's page listener then updates topicId, the title and the small-question
			// labels.
			topicContentPager.setCurrentItem(position);
			PopupUtils.dismissPopup(this);
			break;
		default:
			break;
		}
	}

	/**
	 * The back key is handled like the back arrow; a repeat count of 0 ignores auto-repeats from a
	 * held key, and the event is consumed either way.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (CorrectDao.hasAnyCorrectedTopic(this, workId, workTypeId)) {
				pendingAction = 0;
				uncommitDialog.show();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
