/*
 * Shows a per-student grading summary for one piece of work. The intent extras pick the work, and
 * CorrectDao.loadStudentGroups splits its students into four lists. Each list fills one
 * collapsible section that has a grid and a headcount. Tapping a section header shows or hides its
 * grid, and the commit button sends the grading through CorrectDao.commitCorrect with this
 * activity as the callback. When onCommitResult fires, the which_way extra read at start decides
 * whether to go home, return to the caller, or open question-by-question grading with the same
 * ids.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.SummaryPeopleAdapter;
import com.js.teacher.platform.base.answer.submit.CorrectDao;
import com.js.teacher.platform.base.view.NoScrollGridView;
import com.js.teacher.platform.model.ExerciseInfo;
import com.js.teacher.platform.model.WorkStatusInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * 按人批阅小结界面（学生维度）
 */
public class WorkCorrectSummaryPeopleActivity extends BaseActivity implements CorrectDao.CommitCallback{

	
	/**
	 * Looked up in onRefresh and handed to ViewUtils.adaptLayout only after every other view field
	 * has been assigned.
	 */
	private RelativeLayout rootLayout;// 根布局
	
	//顶部部分
	private ImageView backButton;// 返回按钮
	private TextView titleText;// 标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_correct_summary_people);
	}

	@Override
	protected void initViews() {
		// Order matters here. getParam fills the four lists that the adapters below wrap.
		// onRefresh must assign the view fields before bindListeners, setText and setAdapter use
		// them, or those calls would hit null fields.
		getParam();// 获取传递的数据
		onRefresh();// 初始化视图
		bindListeners();// 处理事件监听
		
		titleText.setText("批阅小结");
		// Each section gets its own adapter over its own list, so the four grids are filled
		// independently of one another.
		allAdapter = new SummaryPeopleAdapter(allList, this);
		halfAdapter = new SummaryPeopleAdapter(halfList, this);
		notAdapter = new SummaryPeopleAdapter(notList, this);
		uncommitAdapter = new SummaryPeopleAdapter(uncommitList, this);
		allGridView.setAdapter(allAdapter);
		halfGridView.setAdapter(halfAdapter);
		notGridView.setAdapter(notAdapter);
		uncommitGridView.setAdapter(uncommitAdapter);
		// 绑定数量
		bindCount(allList, allNumText, allLayout);
		bindCount(halfList, halfNumText, halfLayout);
		bindCount(notList, notNumText, notLayout);
		bindCount(uncommitList, uncommitNumText, uncommitLayout);
	}

	@Override
	public void onClick(View v) {
		// bindListeners registers this handler only on the back arrow, the four section headers
		// and the commit button, so those ids are the only cases. Any other id does nothing.
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.rl_all_title:
			 toggleContent(allContentLayout, allArrow);
			break;
		case R.id.rl_half_title:
			 toggleContent(halfContentLayout, halfArrow);
			break;
		case R.id.rl_not_title:
			 toggleContent(notContentLayout, notArrow);
			break;
		case R.id.rl_uncommit_title:
			 toggleContent(uncommitContentLayout, uncommitArrow);
			break;
		case R.id.btn_commit:
			// Passing this activity as the CommitCallback means the reply to the commit arrives in
			// onCommitResult below.
			CorrectDao.commitCorrect(this, workId, workType, workTypeId, this, true);
			break;
		}
	}
	
	/**
	 * 展开或收起内容面板
	 * 
	 * @param layout
	 */
	private void toggleContent(LinearLayout layout, ImageView imageView) {
		// Any state other than VISIBLE, whether GONE or INVISIBLE, counts as hidden and is opened.
		// The arrow's selected flag follows the panel, so it is true exactly while the grid is
		// shown.
		if (layout.getVisibility() == View.VISIBLE) {
			layout.setVisibility(View.GONE);
			imageView.setSelected(false);
		} else {
			layout.setVisibility(View.VISIBLE);
			imageView.setSelected(true);
		}
	}
	
	/**
	 * 绑定具体类别数量
	 */
	private void bindCount(ArrayList<ExerciseInfo> list, TextView textView, LinearLayout layout) {
		// A non-empty list shows its headcount; for example, a list of 3 students gives "(3人)". An
		// empty list hides the whole section, header included, so that section can never be
		// toggled. The count is written once, during initViews.
		if (list.size() > 0) {
			textView.setText("(" + list.size() + "人)");
		} else {
			layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取传递的数据
	 */
	private String workId;// 作业ID
	private String workTypeId;// 作业类型ID
	private String workType;// 作业类型
	/**
	 * Only 0, 1 and 2 match a case in onCommitResult. The -1 that getParam uses when the extra is
	 * absent, or any other value, leaves the screen where it is after committing.
	 */
	private int whichWay;// 提交后去向，0回到首页，1回到上一界面，2进入按题批阅
	private String topicId;// 大题ID
	private String classId;// 班级ID
	private void getParam() {
		Intent intent = getIntent();
		workId = intent.getStringExtra("work_id");
		workTypeId = intent.getStringExtra("work_type_id");
		workType = intent.getStringExtra("work_type");
		whichWay = intent.getIntExtra("which_way", -1);
		// topicId and classId are not used on this screen itself. They are only forwarded when
		// onCommitResult opens question grading.
		topicId = intent.getStringExtra("topic_id");
		classId = intent.getStringExtra("class_id");
		WorkStatusInfo workStatusInfo = CorrectDao.loadStudentGroups(this, workId, workTypeId);
		// The lists are filled from the loaded groups in this order: allList from the submitted
		// group, halfList from the unsubmitted group, notList from the corrected group, and
		// uncommitList from the uncorrected group.
		allList = workStatusInfo.getSubmitted();
		halfList = workStatusInfo.getUnsubmitted();
		notList = workStatusInfo.getCorrected();
		uncommitList = workStatusInfo.getUncorrected();
	}
	
	/**
	 * 视图控件
	 */
	private RelativeLayout allTitle;
	private RelativeLayout halfTitle;
	private RelativeLayout notTitle;
	private RelativeLayout uncommitTitle;
	private LinearLayout allContentLayout;
	private LinearLayout halfContentLayout;
	private LinearLayout notContentLayout;
	private LinearLayout uncommitContentLayout;
	private LinearLayout allLayout;
	private LinearLayout halfLayout;
	private LinearLayout notLayout;
	private LinearLayout uncommitLayout;
	private ImageView allArrow;// 展开或收起箭头
	private ImageView halfArrow;
	private ImageView notArrow;
	private ImageView uncommitArrow;
	private TextView allNumText;// 人数
	private TextView halfNumText;
	private TextView notNumText;
	private TextView uncommitNumText;
	private NoScrollGridView allGridView;// 网格面板
	private NoScrollGridView halfGridView;
	private NoScrollGridView notGridView;
	private NoScrollGridView uncommitGridView;
	private Button commitButton;
	private ArrayList<ExerciseInfo> allList;
	private ArrayList<ExerciseInfo> halfList;
	private ArrayList<ExerciseInfo> notList;
	private ArrayList<ExerciseInfo> uncommitList;
	private SummaryPeopleAdapter allAdapter;// 适配器
	private SummaryPeopleAdapter halfAdapter;
	private SummaryPeopleAdapter notAdapter;
	private SummaryPeopleAdapter uncommitAdapter;
	private void onRefresh() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root_summary);
		backButton = (ImageView) findViewById(R.id.include_title_back);
		titleText = (TextView) findViewById(R.id.include_title_title);
		allTitle = (RelativeLayout) findViewById(R.id.rl_all_title);
		halfTitle = (RelativeLayout) findViewById(R.id.rl_half_title);
		notTitle = (RelativeLayout) findViewById(R.id.rl_not_title);
		uncommitTitle = (RelativeLayout) findViewById(R.id.rl_uncommit_title);
		allContentLayout = (LinearLayout) findViewById(R.id.ll_all_content);
		halfContentLayout = (LinearLayout) findViewById(R.id.ll_half_content);
		notContentLayout = (LinearLayout) findViewById(R.id.ll_not_content);
		uncommitContentLayout = (LinearLayout) findViewById(R.id.ll_uncommit_content);
		allArrow = (ImageView) findViewById(R.id.iv_all);
		halfArrow = (ImageView) findViewById(R.id.iv_half);
		notArrow = (ImageView) findViewById(R.id.iv_not);
		uncommitArrow = (ImageView) findViewById(R.id.iv_uncommit);
		allGridView = (NoScrollGridView) findViewById(R.id.gv_all);
		halfGridView = (NoScrollGridView) findViewById(R.id.gv_half);
		notGridView = (NoScrollGridView) findViewById(R.id.gv_not);
		uncommitGridView = (NoScrollGridView) findViewById(R.id.gv_uncommit);
		allNumText = (TextView) findViewById(R.id.tv_all_num);
		halfNumText = (TextView) findViewById(R.id.tv_half_num);
		notNumText = (TextView) findViewById(R.id.tv_not_num);
		uncommitNumText = (TextView) findViewById(R.id.tv_uncommit_num);
		allLayout = (LinearLayout) findViewById(R.id.ll_all);
		halfLayout = (LinearLayout) findViewById(R.id.ll_half);
		notLayout = (LinearLayout) findViewById(R.id.ll_not);
		uncommitLayout = (LinearLayout) findViewById(R.id.ll_uncommit);
		commitButton = (Button) findViewById(R.id.btn_commit);
		ViewUtils.adaptLayout(rootLayout);
	}
	
	/**
	 * 处理事件监听
	 */
	private void bindListeners() {
		// The grids get no listener here; only the header rows, back and commit reach onClick.
		backButton.setOnClickListener(this);
		allTitle.setOnClickListener(this);
		halfTitle.setOnClickListener(this);
		notTitle.setOnClickListener(this);
		uncommitTitle.setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}

	/**
	 * 提交完成后的回调
	 */
	@Override
	public void onCommitResult(boolean isSuccess) {
		// The branch depends only on whichWay. isSuccess is not read, so the same route runs
		// whatever the commit reported.
		switch (whichWay) {
		case 0:// 回到首页
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("tag", 200);
			startClearTask(intent);
			break;
		case 1:// 回到上一界面
			// Lets a caller that started this screen for a result see RESULT_OK once the commit
			// callback has run.
			setResult(RESULT_OK);
			finish();
			break;
		case 2:// 进入按题批阅
			Intent nextIntent = new Intent(this, WorkCorrectQuestionActivity.class);
			// Carries the same work, type, class and topic ids forward so the next screen opens on
			// this work. This activity is not finished, so pressing back returns here.
			nextIntent.putExtra("work_id", workId);
			nextIntent.putExtra("work_type", workType);
			nextIntent.putExtra("work_type_id", workTypeId);
			nextIntent.putExtra("class_id", classId);
			nextIntent.putExtra("topic_id", topicId);
			startActivity(nextIntent);
			break;
		}
	}
}
