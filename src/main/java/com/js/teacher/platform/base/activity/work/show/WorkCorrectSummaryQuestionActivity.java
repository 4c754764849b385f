/*
 * Shows a per-question grading summary for one piece of work. The intent extras pick the work, and
 * CorrectDao.loadTopicGroups splits its questions into three lists. Each list fills one
 * collapsible section with a grid and a question count. Header taps show or hide a section, and
 * the commit button hands the grading to CorrectDao.commitCorrect with this activity as the
 * callback. onCommitResult then uses the which_way extra to go home, return RESULT_OK, or open
 * per-student grading with the same ids.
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
import com.js.teacher.platform.base.adapter.SummaryTopicAdapter;
import com.js.teacher.platform.base.answer.submit.CorrectDao;
import com.js.teacher.platform.base.view.NoScrollGridView;
import com.js.teacher.platform.model.SubjectGroupInfo;
import com.js.teacher.platform.model.SubjectInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

/**
 * 按题批阅小结界面（题目维度）
 */
public class WorkCorrectSummaryQuestionActivity extends BaseActivity  implements CorrectDao.CommitCallback{
	
	private RelativeLayout rootLayout;// 根布局
	
	//顶部部分
	private ImageView backButton;// 返回按钮
	private TextView titleText;// 标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_correct_summary_question);
	}

	@Override
	protected void initViews() {
		// getParam must run first, because it assigns the three lists the adapters wrap. onRefresh
		// must run before any view is touched, because it assigns every view field.
		getParam();// 获取传递的数据
		onRefresh();// 初始化视图
		bindListeners();// 处理事件监听
		
		titleText.setText("批阅小结");
		// SummaryTopicAdapter renders SubjectInfo items. There are three independent sections
		// here, each with its own adapter and list.
		allAdapter = new SummaryTopicAdapter(allList, this);
		halfAdapter = new SummaryTopicAdapter(halfList, this);
		notAdapter = new SummaryTopicAdapter(notList, this);
		allGridView.setAdapter(allAdapter);
		halfGridView.setAdapter(halfAdapter);
		notGridView.setAdapter(notAdapter);
		// 绑定数量
		bindCount(allList, allNumText, allLayout);
		bindCount(halfList, halfNumText, halfLayout);
		bindCount(notList, notNumText, notLayout);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow, three headers and the commit button are registered in
		// bindListeners, so any other id is ignored.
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
		case R.id.btn_commit:
			// The result comes back through onCommitResult, since this activity is the callback
			// passed in.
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
		// A panel that is GONE or INVISIBLE is opened; only a VISIBLE one is closed. The arrow's
		// selected flag is kept equal to the panel being shown.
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
	private void bindCount(ArrayList<SubjectInfo> list, TextView textView, LinearLayout layout) {
		// For example, 5 questions show "(5题)". With zero questions the entire section, header
		// included, is hidden instead of showing a count of zero.
		if (list.size() > 0) {
			textView.setText("(" + list.size() + "题)");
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
	 * A missing extra yields -1, which matches no case in onCommitResult, so the screen stays open
	 * after the commit.
	 */
	private int whichWay;// 提交后去向，0回到首页，1回到上一界面，2进入按人批阅
	private String topicId;// 大题ID
	private String classId;// 班级ID
	private void getParam() {
		Intent intent = getIntent();
		workId = intent.getStringExtra("work_id");
		workTypeId = intent.getStringExtra("work_type_id");
		workType = intent.getStringExtra("work_type");
		whichWay = intent.getIntExtra("which_way", -1);
		// Neither topicId nor classId is read on this screen; both are only passed to the
		// per-student grading screen.
		topicId = intent.getStringExtra("topic_id");
		classId = intent.getStringExtra("class_id");
		SubjectGroupInfo subjectGroupInfo = CorrectDao.loadTopicGroups(this, workId, workTypeId);
		// allList, halfList and notList take the primary, secondary and tertiary subject groups
		// respectively.
		allList = subjectGroupInfo.getPrimarySubjects();
		halfList = subjectGroupInfo.getSecondarySubjects();
		notList = subjectGroupInfo.getTertiarySubjects();
	}
	
	/**
	 * 视图控件
	 */
	private RelativeLayout allTitle;
	private RelativeLayout halfTitle;
	private RelativeLayout notTitle;
	private LinearLayout allContentLayout;
	private LinearLayout halfContentLayout;
	private LinearLayout notContentLayout;
	private LinearLayout allLayout;
	private LinearLayout halfLayout;
	private LinearLayout notLayout;
	private ImageView allArrow;// 展开或收起箭头
	private ImageView halfArrow;
	private ImageView notArrow;
	private TextView allNumText;// 题目数量
	private TextView halfNumText;
	private TextView notNumText;
	private NoScrollGridView allGridView;// 网格面板
	private NoScrollGridView halfGridView;
	private NoScrollGridView notGridView;
	private Button commitButton;
	private ArrayList<SubjectInfo> allList;
	private ArrayList<SubjectInfo> halfList;
	private ArrayList<SubjectInfo> notList;
	private SummaryTopicAdapter allAdapter;// 适配器
	private SummaryTopicAdapter halfAdapter;
	private SummaryTopicAdapter notAdapter;
	private void onRefresh() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root_summary);
		backButton = (ImageView) findViewById(R.id.include_title_back);
		titleText = (TextView) findViewById(R.id.include_title_title);
		allTitle = (RelativeLayout) findViewById(R.id.rl_all_title);
		halfTitle = (RelativeLayout) findViewById(R.id.rl_half_title);
		notTitle = (RelativeLayout) findViewById(R.id.rl_not_title);
		allContentLayout = (LinearLayout) findViewById(R.id.ll_all_content);
		halfContentLayout = (LinearLayout) findViewById(R.id.ll_half_content);
		notContentLayout = (LinearLayout) findViewById(R.id.ll_not_content);
		allArrow = (ImageView) findViewById(R.id.iv_all);
		halfArrow = (ImageView) findViewById(R.id.iv_half);
		notArrow = (ImageView) findViewById(R.id.iv_not);
		allGridView = (NoScrollGridView) findViewById(R.id.gv_all);
		halfGridView = (NoScrollGridView) findViewById(R.id.gv_half);
		notGridView = (NoScrollGridView) findViewById(R.id.gv_not);
		allNumText = (TextView) findViewById(R.id.tv_all_num);
		halfNumText = (TextView) findViewById(R.id.tv_half_num);
		notNumText = (TextView) findViewById(R.id.tv_not_num);
		allLayout = (LinearLayout) findViewById(R.id.ll_all);
		halfLayout = (LinearLayout) findViewById(R.id.ll_half);
		notLayout = (LinearLayout) findViewById(R.id.ll_not);
		commitButton = (Button) findViewById(R.id.btn_commit);
		ViewUtils.adaptLayout(rootLayout);
	}
	
	/**
	 * 处理事件监听
	 */
	private void bindListeners() {
		// The grids themselves receive no click listener; taps only reach onClick through the
		// headers, back and commit.
		backButton.setOnClickListener(this);
		allTitle.setOnClickListener(this);
		halfTitle.setOnClickListener(this);
		notTitle.setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}

	/**
	 * 提交完成后的回调
	 */
	@Override
	public void onCommitResult(boolean isSuccess) {
		// Only whichWay picks the route, and isSuccess is not consulted.
		switch (whichWay) {
		case 0:// 回到首页
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("tag", 200);
			startClearTask(intent);
			break;
		case 1:// 回到上一界面
			setResult(RESULT_OK);
			finish();
			break;
		case 2:// 进入按人批阅
			// The same ids go to WorkCorrectPeopleActivity. This screen stays on the back stack
			// because finish is not called in this branch.
			Intent nextIntent = new Intent(this, WorkCorrectPeopleActivity.class);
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
