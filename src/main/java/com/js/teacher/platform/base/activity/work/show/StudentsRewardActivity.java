/*
 * Lets a teacher pick students for one piece of work from a grid and give them a grade, a stamp
 * count and a text comment, then post these to the server. initViews reads the intent extras,
 * binds the views, wires the listeners and loads the student list, either over the network or from
 * the local cache when offline. Which students are selected is stored on the StudentInfo objects,
 * and their count is kept as text in numText. The reward choices are stored only in view state
 * (imageGrade visibility and tag, rlStamp visibility, numStampText, editComment), and submitReward
 * reads that state back. A successful submit clears every choice and selection.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.CommentListAdapter;
import com.js.teacher.platform.base.adapter.StudentAnalysisAdapter;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.StudentInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ResultOnlyResponse;
import com.js.teacher.platform.response.StudentListResult;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity itself is the listener for clicks, focus, checkbox changes and item clicks, so each
 * handler tells the source apart by view id or adapter type.
 */
public class StudentsRewardActivity extends BaseActivity implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageView	backImg;		// 返回
	private TextView	titleText;		// 标题
	private TextView	allText;		// 全选
	private TextView	numText;		// 展示数量使用
	private TextView	commitText;		// 提交
	private EditText		editComment;
	private RelativeLayout	rlShowComment;
	private RelativeLayout	rlStamp;
	private RelativeLayout	rlShowStamp;
	private CheckBox		cbComment;		// 评价审阅
	private CheckBox		cbFlower;		// 盖章操作
	private CheckBox		cbGrade;		// 评分
	private RelativeLayout	rlAdd;			// 盖章 加
	private RelativeLayout	rlRemove;		// 盖章 减
	private TextView		numStampText;	// 盖章数目
	private RelativeLayout	rlShowGrade;			// 评分区域
	private ImageView	imageGradeA;			// 评分
	private ImageView	imageGradeB;			// 评分
	private ImageView	imageGradeC;			// 评分
	private ImageView	imageGrade;				// 评分结果
	private GridView	gridView;		// 学生列表
	private RelativeLayout	relaRoot;	// 根布局
	private StudentAnalysisAdapter studentAdapter;
	private List<StudentInfo>	students;
	private ListView			lsCommentList;	// 点评内容
	private RelativeLayout		rlShowCommentDown;	// 下拉
	private TextView			txtCommentBottom;	// 短评内容

	/**
	 * Preset short comments shown in lsCommentList; a list item's position indexes this array
	 * directly in onItemClick.
	 */
	private String[]			 textComment= {"很不错，保持住！","恭喜你，很有进步，继续努力哦！","有些小错误，下次多多注意会更好！",
			"如果你更努力的话，相信会做的更好！","如果你能按时完成作业，你会进步的很快！","掌握不牢固，多看看书！","正确率偏低，多做做题吧！"};
	/**
	 * workId, classId and title come from the intent in onComplete and are sent with both the load
	 * request and the submit request.
	 */
	private String		workId;
	private String		classId;
	private String		title;
	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_students_reward);
	}

	/**
	 * 读取传入参数
	 */
	private void onComplete() {
		// Must run before onRefresh, which shows title, and before fetchStudentReward, which sends
		// workId and classId.
		workId = getIntent().getStringExtra("work_id");
		classId = getIntent().getStringExtra("class_id");
		title = getIntent().getStringExtra("title");
	}

	/**
	 * 初始化视图
	 */
	private void onRefresh() {
		relaRoot = (RelativeLayout) findViewById(R.id.reward_root);
		ViewUtils.adaptLayout(relaRoot);
		backImg = (ImageView) findViewById(R.id.include_title_back);
		titleText = (TextView) findViewById(R.id.include_title_title);
		allText = (TextView) findViewById(R.id.reward_all_tv);
		imageGrade = (ImageView) findViewById(R.id.reward_grade_a_iv);
		rlStamp = (RelativeLayout) findViewById(R.id.reward_stamp_num_rl);
		editComment = (EditText) findViewById(R.id.reward_comment_et);
		numStampText = (TextView) findViewById(R.id.reward_stamp_num_tv);
		numText = (TextView) findViewById(R.id.reward_student_num_tv);
		commitText = (TextView) findViewById(R.id.reward_student_submit_tv);
		cbComment = (CheckBox) findViewById(R.id.reward_comment_cb);
		cbFlower = (CheckBox) findViewById(R.id.reward_stamp_cb);
		cbGrade = (CheckBox) findViewById(R.id.reward_grade_cb);
		rlShowComment = (RelativeLayout) findViewById(R.id.reward_show_comment_rl);
		rlShowStamp = (RelativeLayout) findViewById(R.id.reward_show_stamp_rl);
		rlShowGrade = (RelativeLayout) findViewById(R.id.reward_show_grade_rl);
		rlAdd = (RelativeLayout) findViewById(R.id.reward_show_stamp_add_rl);
		rlRemove = (RelativeLayout) findViewById(R.id.reward_show_stamp_remove_rl);
		imageGradeA = (ImageView) findViewById(R.id.reward_show_grade_a_iv);
		imageGradeB = (ImageView) findViewById(R.id.reward_show_grade_b_iv);
		imageGradeC = (ImageView) findViewById(R.id.reward_show_grade_c_iv);
		rlShowCommentDown = (RelativeLayout) findViewById(R.id.reward_show_comment_down_rl);
		txtCommentBottom = (TextView) findViewById(R.id.reward_show_comment_tv);
		lsCommentList = (ListView) findViewById(R.id.reward_show_comment_lv);
		lsCommentList.setAdapter(new CommentListAdapter(this, textComment,false));
		gridView = (GridView) findViewById(R.id.reward_student_gv);
		students = new ArrayList<>();
		// students is created empty here and shared with the adapter, so later loads fill the same
		// list in place and then call notifyDataSetChanged instead of replacing it.
		studentAdapter = new StudentAnalysisAdapter(this, students, true,2);
		gridView.setAdapter(studentAdapter);
		titleText.setText(title);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); // 软键盘管理类

	}

	/**
	 * 初始化按钮点击事件
	 */
	private void bindListeners() {
		backImg.setOnClickListener(this);
		allText.setOnClickListener(this);
		editComment.setOnClickListener(this);
		editComment.setOnFocusChangeListener(this);
		commitText.setOnClickListener(this);
		cbComment.setOnCheckedChangeListener(this);
		cbFlower.setOnCheckedChangeListener(this);
		cbGrade.setOnCheckedChangeListener(this);
		rlAdd.setOnClickListener(this);
		rlRemove.setOnClickListener(this);
		imageGradeA.setOnClickListener(this);
		imageGradeB.setOnClickListener(this);
		imageGradeC.setOnClickListener(this);
		rlShowCommentDown.setOnClickListener(this);
		txtCommentBottom.setOnClickListener(this);
		lsCommentList.setOnItemClickListener(this);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * 加载学生信息
	 */
	private void fetchStudentReward() {
		// The dialog is hidden by whichever path finishes: a callback in StudentListCallback, or
		// loadStudentsFromCache.
		LoadingDialog.show(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", apiClient.getServiceUid());
		params.put("work_id", workId);
		params.put("class_id", classId);

		// 网络可用
		if (NetworkUtil.isNetworkAvailable(this)) {
			String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/getStuReward";
			// This query string is built only for the log line; the request itself sends the
			// params map.
			String paramStudentsReward = "?server_uuid=" + apiClient.getServiceUid() + "&work_id=" + workId
					+ "&class_id="+classId;
			LogUtil.logTagged("AAA", url + paramStudentsReward);
			// The same params map is handed to the callback so a successful response can be cached
			// under it, which is what loadStudentsFromCache later looks up.
			RequestHelper.sendPostRequest(url, params, 44, this, new StudentListCallback(params));
		} else {
			loadStudentsFromCache(params);
		}
	}

	/**
	 * 从本地加载学生信息
	 *
	 * @param params 请求参数
	 */
	private void loadStudentsFromCache(Map<String, String> params) {
		// The list is cleared before reading, so an empty cache leaves an empty grid with an error
		// toast rather than stale students.
		students.clear();
		StudentListResult data = WorkCacheStore.getStudentsReward(this, params);
		if (data != null) {
			students.addAll(data.getStudents());
		} else {
			ToastUtils.showErrorToast(this);
		}
		studentAdapter.notifyDataSetChanged();
		LoadingDialog.hide();
	}

	/**
	 * 奖励提交
	 */
	private void submitReward() {
		LoadingDialog.show(this);
		StringBuffer buf = new StringBuffer();
		Map params = new HashMap<>();
		params.put("server_uuid",apiClient.getServiceUid());
		params.put("work_id", workId);
		params.put("class_id", classId);
		// j counts only selected students, so indexes stay consecutive: if students 0 and 2 are
		// selected they are sent as students_id[0] and students_id[1].
		int j = 0 ;
		for(int i = 0;i<students.size();i++){
			if(students.get(i).isSelected()){
				params.put("students_id["+j+"]",students.get(i).getStudentId());
				buf.append("&students_id["+j+"]="+students.get(i).getStudentId());
				j++;
			}
		}
		// A grade is sent only when imageGrade is visible; its tag holds "1", "2" or "3" for A, B
		// or C, as set in onClick.
		if(imageGrade.getVisibility()==View.VISIBLE){
			params.put("grade",imageGrade.getTag().toString());
			buf.append("&grade="+imageGrade.getTag().toString());
		}
		// rlStamp is visible only while the stamp count is above zero, so a count of 0 is never
		// sent.
		if(rlStamp.getVisibility()==View.VISIBLE){
			params.put("stamp",numStampText.getText().toString());
			buf.append("&stamp="+numStampText.getText().toString());
		}
		if(editComment.getText().toString() != null && !editComment.getText().toString().equals("")){
			// ASCII commas in the comment are replaced with full-width commas before sending.
			params.put("comment",editComment.getText().toString().replace(",","，"));
			buf.append("&comment="+editComment.getText().toString().replace(",","，"));
		}
		String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/reward";
		String paramStudentsReward = "?server_uuid=" + apiClient.getServiceUid() + "&work_id=" + workId
				+ "&class_id="+classId+buf;
		LogUtil.logTagged("AAA", url + paramStudentsReward);
		RequestHelper.sendPostRequest(url, params, 29, this, new RewardSubmitCallback());
	}

	@Override
	protected void initViews() {
		// The order matters: the extras are needed by onRefresh and fetchStudentReward, and the
		// views must exist before listeners are bound or data is loaded.
		onComplete();
		onRefresh();
		bindListeners();
		fetchStudentReward();
	}


	/**
	 * 复选框处理
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// The three checkboxes are mutually exclusive: checking one calls setChecked(false) on the
		// other two, which re-enters this method for them and hides their panels.
		switch (button.getId()) {
			case R.id.reward_comment_cb:
				if(isChecked){
					cbGrade.setChecked(false);
					cbFlower.setChecked(false);
					rlShowComment.setVisibility(View.VISIBLE);
					// Focusing the edit box also fires onFocusChange, which checks cbComment
					// again; because it is already checked, nothing changes.
					editComment.requestFocus();// 获取焦点
					manager.showSoftInput(editComment,InputMethodManager.SHOW_IMPLICIT);
				}else {
					// Unchecking also collapses the preset list back to the single-line preset so
					// the panel reopens collapsed.
					lsCommentList.setVisibility(View.GONE);
					txtCommentBottom.setVisibility(View.VISIBLE);
					rlShowComment.setVisibility(View.GONE);
					manager.hideSoftInputFromWindow(button.getWindowToken(), 0); // 隐藏键盘
				}
				break;
			case R.id.reward_stamp_cb:
				if(isChecked){
					cbGrade.setChecked(false);
					cbComment.setChecked(false);
					rlShowStamp.setVisibility(View.VISIBLE);
					manager.hideSoftInputFromWindow(button.getWindowToken(), 0); // 隐藏键盘
				}else {
					rlShowStamp.setVisibility(View.GONE);
				}
				break;
			case R.id.reward_grade_cb:
				if(isChecked){
					cbComment.setChecked(false);
					cbFlower.setChecked(false);
					rlShowGrade.setVisibility(View.VISIBLE);
					manager.hideSoftInputFromWindow(button.getWindowToken(), 0); // 隐藏键盘
				}else {
					rlShowGrade.setVisibility(View.GONE);
				}
			break;
		}
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.reward_all_tv:
				// The toggle compares the displayed count with the list size: if every student is
				// selected, all are cleared; otherwise all are selected.
				if(Integer.parseInt(numText.getText().toString()) == students.size()){
					for(int i = 0;i<students.size();i++){
						students.get(i).setSelected(false);
						allText.setText("全选");
						numText.setText("0");
					}
				}else{
					for(int i = 0;i<students.size();i++){
						students.get(i).setSelected(true);
					}
					allText.setText("取消全选");
					numText.setText(students.size()+"");
				}
				studentAdapter.notifyDataSetChanged();
				break;
			case R.id.reward_comment_et:
				cbComment.setChecked(true);
				break;
			case R.id.reward_student_submit_tv:
				// PD becomes true if at least one student is selected.
				Boolean PD = false;
				for(int i = 0;i<students.size();i++){
					if(students.get(i).isSelected()){
						PD = true;
					}
				}
				if(PD){
					// At least one reward is required: a chosen grade, a stamp count above zero or
					// a non-blank comment.
					if(gradeSavd==false && numStampText.getText().toString().equals("0") && FormatUtil.isBlankText(editComment.getText().toString())){
						ToastUtils.showToast(this,"请给出评论以后再提交！");
					}else{
						submitReward();
					}
				}else {
					ToastUtils.showToast(this,"请选择学生后再提交！");
				}
				break;
			// Each grade button sets the big grade image, a tag that submitReward sends as the
			// grade value, and gradeSavd so the submit check counts the grade as given.
			case R.id.reward_show_grade_a_iv:
				imageGrade.setBackgroundResource(R.drawable.grade_big_a);
				imageGrade.setTag("1");
				imageGrade.setVisibility(View.VISIBLE);
				gradeSavd = true;
				break;
			case R.id.reward_show_grade_b_iv:
				imageGrade.setBackgroundResource(R.drawable.grade_big_b);
				imageGrade.setTag("2");
				imageGrade.setVisibility(View.VISIBLE);
				gradeSavd = true;
				break;
			case R.id.reward_show_grade_c_iv:
				imageGrade.setBackgroundResource(R.drawable.grade_big_c);
				imageGrade.setTag("3");
				imageGrade.setVisibility(View.VISIBLE);
				gradeSavd = true;
				break;
			case R.id.reward_show_stamp_remove_rl:
				// The stamp count stays between 0 and 3. Removing from 2 gives 1; removing from 1
				// gives 0 and hides rlStamp; at 0 nothing happens.
				int num = Integer.parseInt(numStampText.getText().toString());
				if(num>1){
					num --;
					numStampText.setText(num+"");
				}else if(num==1){
					numStampText.setText("0");
					rlStamp.setVisibility(View.GONE);
				}
				break;
			case R.id.reward_show_stamp_add_rl:
				int num2 = Integer.parseInt(numStampText.getText().toString());
				// Adding from 2 gives 3; at 3 the tap is ignored. Any successful add makes rlStamp
				// visible, so submitReward will send the stamp.
				if(num2<3){
					num2++;
					numStampText.setText(num2+"");
					rlStamp.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.reward_show_comment_tv:
				// Appends the collapsed preset text to whatever is already typed, then moves the
				// cursor to the end.
				editComment.setText(editComment.getText().toString()+txtCommentBottom.getText().toString());
				Selection.setSelection(editComment.getText(),editComment.getText().length()); //设置光标在末尾
				break;
			case R.id.reward_show_comment_down_rl:
				// Toggles between the full preset list and the single-line preset; exactly one of
				// the two is visible after each tap.
				if(lsCommentList.getVisibility()==View.VISIBLE){
					lsCommentList.setVisibility(View.GONE);
					txtCommentBottom.setVisibility(View.VISIBLE);
				}else{
					lsCommentList.setVisibility(View.VISIBLE);
					txtCommentBottom.setVisibility(View.GONE);
				}
				break;
			case R.id.include_title_back:
				finish();
				break;
		}
	}



	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Keeps cbComment in step with the edit box focus, so focusing the box opens the comment
		// panel and losing focus closes it through onCheckedChanged.
		if(hasFocus){
			cbComment.setChecked(true);
		}else{
			cbComment.setChecked(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One handler serves both adapters: the GridView toggles a student, and the ListView
		// appends a preset comment.
		if(parent instanceof GridView){
			// The running count is read back from numText and adjusted by one, so it depends on
			// numText matching the actual selection.
			int num = Integer.parseInt(numText.getText().toString());
			students.get(position).setSelected(!students.get(position).isSelected());
			if(students.get(position).isSelected()){
				num++ ;
			}else{
				num--;
			}
			// Only the boundary cases change the label. With 5 students and 4 selected, selecting
			// the last one gives 5 and shows "取消全选"; deselecting one from 5 gives 4 and shows
			// "全选".
			if(num == students.size()){
				allText.setText("取消全选");
			}else if(num == students.size()-1){
				allText.setText("全选");
			}
			numText.setText(num+"");
			studentAdapter.notifyDataSetChanged();
		}else if(parent instanceof ListView){
			// The clicked position indexes textComment, matching the array given to
			// CommentListAdapter.
			editComment.setText(editComment.getText().toString()+ textComment[position]);
			Selection.setSelection(editComment.getText(),editComment.getText().length());
		}
	}

	/**
	 * 获取学生信息的回调函数
	 */
	class StudentListCallback implements RequestHelper.RequestCallback {

		/**
		 * The params used for the request, kept so the same key is used when saving the response
		 * to the cache.
		 */
		private Map<String, String> requestParams;

		public StudentListCallback(Map<String, String> params) {
			requestParams = params;
		}

		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(StudentsRewardActivity.this);
		}

		@Override
		public void onSuccess(Object obj, HeadersResponse headers) {
			LoadingDialog.hide();
			// An empty or unexpected response clears the grid rather than keeping earlier data.
			if (obj == null || !(obj instanceof StudentListResult)) {
				students.clear();
				studentAdapter.notifyDataSetChanged();
				ToastUtils.showErrorToast(StudentsRewardActivity.this);
				return;
			}

			StudentListResult response = (StudentListResult) obj;
			// Code 1001 is treated as success: the list is replaced and the raw JSON is cached for
			// offline use. Any other code shows the server message and keeps the current list.
			if (response.getCode() == 1001) {
				students.clear();
				students.addAll(response.getStudents());
				WorkCacheStore.saveStudentsReward(StudentsRewardActivity.this, requestParams, response.getJson());
				studentAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.showToast(StudentsRewardActivity.this, response.getMessage());
			}
		}
	}
	/**
	 * True once a grade button has been tapped; read by the submit check and set back to false
	 * after a successful submit.
	 */
	Boolean gradeSavd = false;
	/**
	 * 提交学生评阅信息的回调函数
	 */
	class RewardSubmitCallback implements RequestHelper.RequestCallback {

		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(StudentsRewardActivity.this);
		}

		@Override
		public void onSuccess(Object obj, HeadersResponse headers) {
			LoadingDialog.hide();
			if (obj == null || !(obj instanceof ResultOnlyResponse)) {
				ToastUtils.showErrorToast(StudentsRewardActivity.this);
				return;
			}

			ResultOnlyResponse response = (ResultOnlyResponse) obj;
			// On success, every reward input and selection is reset: the grade is hidden, stamps
			// go to 0, the comment is emptied, the students are deselected and the counters are
			// reset. Unchecking the boxes hides their panels through onCheckedChanged.
			if (response.getCode() == 1001) {
				gradeSavd = false ;
				imageGrade.setVisibility(View.GONE);
				numStampText.setText("0");
				rlStamp.setVisibility(View.GONE);
				editComment.setText("");
				for(int i = 0;i<students.size();i++){
					students.get(i).setSelected(false);
				}
				studentAdapter.notifyDataSetChanged();
				allText.setText("全选");
				numText.setText("0");
				cbGrade.setChecked(false);
				cbFlower.setChecked(false);
				cbComment.setChecked(false);
				Toast.makeText(StudentsRewardActivity.this,"奖励成功" , Toast.LENGTH_SHORT).show();
			} else {
				// On a non-1001 code, the inputs are kept so the teacher can retry without
				// re-entering them.
				ToastUtils.showToast(StudentsRewardActivity.this, response.getMessage());
			}
		}
	}
}
