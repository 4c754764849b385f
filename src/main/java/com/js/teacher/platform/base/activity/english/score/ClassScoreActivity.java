/*
 * Lets a teacher pick a class, tick students in a grid, and send one score and one comment for all
 * ticked students in a single request. At start, loadClasses fetches the classes and the first
 * class is selected. loadStudents then fills the grid, and studentsCallback closes the loading
 * dialog that loadClasses opened. Two shared edit boxes serve both tabs: activeCommentSlot records
 * which box holds the score (firstSlot for the first box, secondSlot for the second), and the
 * other box holds the comment, depending on which tab was used first. onComplete reads the boxes
 * by that rule, and after a successful commit onRefresh clears them and updates the ticked
 * students' scores; allChosen tracks select-all and is set by the toggle and recomputed by the
 * handler given to the student adapter.
 */
package com.js.teacher.platform.base.activity.english.score;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.response.SchoolClassSelectionResponse;
import com.js.teacher.platform.response.StudentListResponse;
import com.js.teacher.platform.response.ModuleListResponse;
import com.js.teacher.platform.response.HeartbeatResponse;
import com.js.teacher.platform.model.KeyValueInfo;
import com.js.teacher.platform.model.CountedItem;
import com.js.teacher.platform.model.CountGroup;
import com.js.teacher.platform.model.SeriesInfo;
import com.js.teacher.platform.model.ScoreInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.a.network.RequestHelper.RequestCallback;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.english.score.adapter.StudentScoreAdapter;
import com.js.teacher.platform.base.adapter.EnglishCommentModuleAdapter;
import com.js.teacher.platform.base.adapter.PopClassListAdapter;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 班级评分页面：为选中的学生批量提交评分和评语。
 */
public class ClassScoreActivity extends BaseActivity implements
		View.OnFocusChangeListener, AdapterView.OnItemClickListener {

	/** 返回按钮 **/
	private ImageView backButton;
	/** 班级title内容部分 **/
	private TextView titleText;
	/** 向下的箭头 **/
	private ImageView titleArrow;
	/** 班级title部分 **/
	private LinearLayout titleLayout;
	/** 右侧的全选按钮 **/
	private LinearLayout chooseAllLayout;
	/** 右侧的全选按钮内容部分 **/
	private TextView chooseAllText;
	/** 班级列表 **/
	private ArrayList<KeyValueInfo> classTitles;
	/** popup下的view **/
	private View popupView;
	/** popup下的ListView **/
	private ListView popupListView;
	/** 学生展示的GridView **/
	private GridView studentGridView;
	/** 评分按钮 **/
	private TextView scoreTab;
	/** 评论按钮 **/
	private TextView commentTab;
	/** 评语模板按钮 **/
	private TextView commentModeButton;
	/** 第一个评论内容EditText **/
	private EditText firstCommentEdit;
	/** 第一个评论内容TextView **/
	private TextView firstCommentText;
	/** 第二个评论内容EditText **/
	private EditText secondCommentEdit;
	/** 第二个评论内容TextView **/
	private TextView secondCommentText;
	/** 第二个评论背景 **/
	private RelativeLayout secondCommentBg;
	/** 编号：1为第一个，2为第二个 **/
	private final int firstSlot = 1, secondSlot = 2;
	/** 当前页签：1为评分，2为评论 **/
	private int inputMode = firstSlot;
	private final int defaultSlot = firstSlot, defaultCommentSlot = secondSlot;
	/** 分数所在输入框的编号 **/
	private int activeCommentSlot;
	/** 评论输入框可输入的最大字数 **/
	private int maxCommentLength = 150;
	/** 剩余可输入剩余字数 **/
	private TextView inputCountText;
	/** 剩余可输入剩余字数格式化字符串 **/
	private String inputCountFormat;
	/** 完成按钮 **/
	private TextView commitButton;
	/** 学生列表适配器显示的学生数据源 **/
	private ArrayList<ScoreInfo> students;
	/** 学生展示的适配器 **/
	private StudentScoreAdapter studentAdapter;
	/** 评论信息数据源 **/
	private ArrayList<KeyValueInfo> commentModules;
	/** 评论信息适配器 **/
	private EnglishCommentModuleAdapter commentModuleAdapter;
	/** 弹框的下拉视图 **/
	private View commentModuleView;
	/** 当前班级的schoolId **/
	private String schoolId;
	/** 每个班级对应的schoolId，与classTitles一一对应 **/
	private ArrayList<String> classSchoolIds = new ArrayList<String>();
	/** 当前班级classId **/
	private String classId;
	/** 当前班级className **/
	private String className;
	/** 判断当前学生是否全选 **/
	private boolean allChosen = false;
	/** 提交的分数和评语 **/
	private String scoreValue = null, commentValue = null;

	/**
	 * Only sets the layout here; view lookups, listeners and the first request are in initViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_score);
	}

	/**
	 * Looks up the views, points their listeners at this activity and starts the class request.
	 * Each list is created before the adapter that is given it, so later callbacks fill lists the
	 * adapters already hold.
	 */
	@Override
	protected void initViews() {
		ViewUtils.adaptLayout((RelativeLayout) this
				.findViewById(R.id.rl_english_class_score_background));
		chooseAllLayout = (LinearLayout) this
				.findViewById(R.id.ll_title_english_btn_bg);
		chooseAllLayout.setVisibility(View.VISIBLE);
		chooseAllText = (TextView) this
				.findViewById(R.id.tv_title_english_choose_all);
		chooseAllText.setVisibility(View.VISIBLE);
		chooseAllText.setOnClickListener(this);
		chooseAllLayout.setOnClickListener(this);
		backButton = (ImageView) this.findViewById(R.id.iv_title_english_back);
		backButton.setOnClickListener(this);
		titleText = (TextView) this.findViewById(R.id.tv_title_english_title);
		titleLayout = (LinearLayout) this
				.findViewById(R.id.ll_title_english_title_bg);
		titleLayout.setOnClickListener(this);
		titleArrow = (ImageView) this.findViewById(R.id.iv_title_english_arr);
		titleArrow.setVisibility(View.VISIBLE);
		// classTitles must exist before loadClasses, because classesCallback appends to it. The
		// request is asynchronous, so the list is still empty when the popup adapter below is
		// given it.
		classTitles = new ArrayList<KeyValueInfo>();
		loadClasses();
		popupView = LayoutInflater.from(this).inflate(
				R.layout.popup_title_for_english_classes, null);
		ViewUtils.adaptLayout((RelativeLayout) popupView
				.findViewById(R.id.rl_popup_title_for_class_background));
		popupListView = (ListView) popupView
				.findViewById(R.id.lv_popup_title_for_class_list);
		PopClassListAdapter classAdapter = new PopClassListAdapter(this,
				classTitles);
		popupListView.setAdapter(classAdapter);
		popupListView.setOnItemClickListener(this);
		students = new ArrayList<ScoreInfo>();
		studentGridView = (GridView) this
				.findViewById(R.id.gv_english_class_score_student);
		// The adapter is given handler, whose handleMessage recounts the ticked students and
		// updates the select-all label.
		studentAdapter = new StudentScoreAdapter(this, students, handler);
		studentGridView.setAdapter(studentAdapter);
		commentModules = new ArrayList<KeyValueInfo>();
		commentModuleAdapter = new EnglishCommentModuleAdapter(this,
				commentModules);
		scoreTab = (TextView) this
				.findViewById(R.id.tv_english_class_score_title);
		scoreTab.setOnClickListener(this);
		commentTab = (TextView) this
				.findViewById(R.id.tv_english_class_comment_title);
		commentTab.setOnClickListener(this);
		commentModeButton = (TextView) this
				.findViewById(R.id.tv_english_class_comment_mode);
		commentModeButton.setOnClickListener(this);
		// The template button works only on the comment tab; switchToCommentTab enables it, while
		// switchToScoreTab and onRefresh disable it again.
		commentModeButton.setClickable(false);
		firstCommentEdit = (EditText) this
				.findViewById(R.id.et_english_score_comment_f);
		firstCommentText = (TextView) this
				.findViewById(R.id.tv_english_score_comment_f);
		firstCommentEdit.setOnFocusChangeListener(this);
		secondCommentEdit = (EditText) this
				.findViewById(R.id.et_english_score_comment_s);
		secondCommentEdit.setOnFocusChangeListener(this);
		secondCommentText = (TextView) this
				.findViewById(R.id.tv_english_score_comment_s);
		secondCommentBg = (RelativeLayout) this
				.findViewById(R.id.rl_english_score_comment_sbg);
		inputCountFormat = getString(R.string.english_class_score_008);
		// The counter starts at the full 150, filled into the format string as its one number.
		String inputCount = String.format(inputCountFormat, maxCommentLength);
		inputCountText = (TextView) this
				.findViewById(R.id.tv_class_score_input_count);
		inputCountText.setText(inputCount);
		firstCommentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing in the first box on the score tab makes it the score box. This box is the
				// comment box only when the score lives in the second box, so only then is the
				// remaining count refreshed: 20 characters give 150 - 20 = 130.
				if (inputMode == firstSlot) {
					activeCommentSlot = firstSlot;
				}
				if (activeCommentSlot == secondSlot) {
					int inputCount = s.length();
					int currentCount = maxCommentLength - inputCount;
					String inputCountValue = String.format(inputCountFormat,
							currentCount);
					inputCountText.setText(inputCountValue);
				}

			}

		});
		secondCommentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the first watcher: typing here on the score tab makes this the score
				// box, and the counter follows this box only when the first box holds the score.
				if (inputMode == firstSlot) {
					activeCommentSlot = secondSlot;
				}
				if (activeCommentSlot == firstSlot) {
					int inputCount = s.length();
					int currentCount = maxCommentLength - inputCount;
					String inputCountValue = String.format(inputCountFormat,
							currentCount);
					inputCountText.setText(inputCountValue);
				}
			}

		});
		commitButton = (TextView) this
				.findViewById(R.id.tv_english_class_score_commit);
		commitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_english_class_score_title: // 切换为评分页面
			switchToScoreTab();
			break;
		case R.id.tv_english_class_comment_title: // 切换为评论页面
			switchToCommentTab();
			break;
		case R.id.tv_english_class_comment_mode: // 评语模板
			onCommentModeClick();
			break;
		case R.id.tv_english_class_score_commit: // 完成
			onComplete();
			break;
		case R.id.iv_title_english_back: // 返回按钮
			finish();
			break;
		// The select-all row and its label share one action.
		case R.id.ll_title_english_btn_bg: // 全选按钮
		case R.id.tv_title_english_choose_all: // 全选按钮
			toggleSelectAll();
			break;
		case R.id.ll_title_english_title_bg: // 切换班级按钮弹出pop
			showClassPopup();
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_english_score_comment_f:
		case R.id.et_english_score_comment_s:
			// Both boxes get the same input type, and only when one gains focus. The tab switches
			// clear focus first, so the next tap passes through here again and picks the keyboard
			// for the new tab.
			if (hasFocus) {
				if (inputMode == firstSlot) {
					// 评分页签下使用数字键盘。
					firstCommentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
					secondCommentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				} else {
					// 评论页签下使用普通键盘。
					firstCommentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
					secondCommentEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				}
			}
			break;
		default:
			break;
		}
	}

	// 切换为评论页面
	private void switchToCommentTab() {
		// setFocusable(false) clears any focus the box holds, and setFocusableInTouchMode(true)
		// lets a tap focus it again, which reruns onFocusChange with the new tab.
		this.firstCommentEdit.setFocusable(false);
		this.firstCommentEdit.setFocusableInTouchMode(true);
		this.secondCommentEdit.setFocusable(false);
		this.secondCommentEdit.setFocusableInTouchMode(true);
		String first = firstCommentEdit.getText().toString(), second = secondCommentEdit
				.getText().toString();
		// Both boxes are filled. The score is shown read-only and the comment stays editable. With
		// the score in the second box, the first box is the comment and stays editable, and the
		// score moves to secondCommentText.
		if (!FormatUtil.isBlankText(first) && !FormatUtil.isBlankText(second)) {
			if (activeCommentSlot == secondSlot) {
				firstCommentText.setVisibility(View.GONE);
				firstCommentText.setText(first);
				firstCommentEdit.setVisibility(View.VISIBLE);
				secondCommentEdit.setVisibility(View.GONE);
				secondCommentText.setText(second);
				secondCommentText.setVisibility(View.VISIBLE);
			} else {
				firstCommentText.setVisibility(View.VISIBLE);
				firstCommentText.setText(first);
				firstCommentEdit.setVisibility(View.GONE);
				secondCommentEdit.setVisibility(View.VISIBLE);
				secondCommentText.setVisibility(View.GONE);
				secondCommentEdit.setFocusable(true);
			}
		}
		// Nothing is typed yet, so choosing the comment tab first makes the first box the comment
		// box and sends the score to the second.
		if (FormatUtil.isBlankText(first) && FormatUtil.isBlankText(second)) {
			firstCommentEdit.setFocusable(true);
			activeCommentSlot = secondSlot;
		}
		// Only the first box is filled, and the user is leaving the score tab. If that text is the
		// score, it becomes read-only and the second box opens. Otherwise the first box already
		// holds the comment and stays editable.
		if (!FormatUtil.isBlankText(first) && FormatUtil.isBlankText(second)
				&& inputMode == firstSlot) {
			if (activeCommentSlot == firstSlot) {
				firstCommentText.setVisibility(View.VISIBLE);
				firstCommentText.setText(first);
				firstCommentEdit.setVisibility(View.GONE);
				secondCommentEdit.setVisibility(View.VISIBLE);
				secondCommentText.setVisibility(View.GONE);
				firstCommentEdit.setFocusable(false);
				firstCommentEdit.setFocusableInTouchMode(true);
				secondCommentEdit.setFocusable(true);
			} else {
				firstCommentText.setVisibility(View.GONE);
				firstCommentText.setText(first);
				firstCommentEdit.setVisibility(View.VISIBLE);
				secondCommentEdit.setVisibility(View.GONE);
				secondCommentText.setVisibility(View.GONE);
				firstCommentEdit.setFocusable(false);
				firstCommentEdit.setFocusableInTouchMode(true);
				secondCommentEdit.setFocusable(true);
			}
		}
		// The tab flag changes only after the layout work, because the branch above tests the tab
		// being left.
		inputMode = secondSlot;
		scoreTab.setBackgroundResource(R.drawable.bg_english_score_comment);
		scoreTab.setTextColor(ContextCompat.getColor(this,
				R.color.color_38af6f));
		commentTab
				.setBackgroundResource(R.drawable.bg_english_score_comment_selected);
		commentTab.setTextColor(ContextCompat.getColor(this,
				R.color.color_white));
		commentModeButton.setClickable(true);
	}

	// 切换为评分页面
	private void switchToScoreTab() {
		this.firstCommentEdit.setFocusable(false);
		this.firstCommentEdit.setFocusableInTouchMode(true);
		this.secondCommentEdit.setFocusable(false);
		this.secondCommentEdit.setFocusableInTouchMode(true);
		String first = firstCommentEdit.getText().toString(), second = secondCommentEdit
				.getText().toString();
		// Both boxes are filled, so the score box becomes editable and the comment is shown as
		// text. With the score in the first box, the second box's comment goes to
		// secondCommentText.
		if (!FormatUtil.isBlankText(first) && !FormatUtil.isBlankText(second)) {
			if (activeCommentSlot == firstSlot) {
				firstCommentText.setVisibility(View.GONE);
				firstCommentText.setText(first);
				firstCommentEdit.setVisibility(View.VISIBLE);
				firstCommentEdit.setFocusable(true);
				secondCommentEdit.setVisibility(View.GONE);
				secondCommentText.setText(second);
				secondCommentText.setVisibility(View.VISIBLE);
			} else {
				firstCommentText.setVisibility(View.VISIBLE);
				firstCommentText.setText(first);
				firstCommentEdit.setVisibility(View.GONE);
				secondCommentEdit.setVisibility(View.VISIBLE);
				secondCommentText.setVisibility(View.GONE);
				firstCommentEdit.setFocusable(false);
				firstCommentEdit.setFocusableInTouchMode(true);
				secondCommentEdit.setFocusable(true);
			}
		}
		// Nothing is typed yet, so the score tab claims the first box.
		if (FormatUtil.isBlankText(first) && FormatUtil.isBlankText(second)) {
			firstCommentEdit.setFocusable(true);
			activeCommentSlot = firstSlot;
		}
		// Only the first box is filled, and the user is leaving the comment tab, so that text is
		// the comment. It is shown read-only, and the score moves to the second box.
		if (!FormatUtil.isBlankText(first) && FormatUtil.isBlankText(second)
				&& inputMode == secondSlot) {
			firstCommentText.setVisibility(View.VISIBLE);
			firstCommentText.setText(first);
			firstCommentEdit.setVisibility(View.GONE);
			secondCommentEdit.setVisibility(View.VISIBLE);
			firstCommentEdit.setFocusable(false);
			firstCommentEdit.setFocusableInTouchMode(true);
			secondCommentEdit.setFocusable(true);
			activeCommentSlot = secondSlot;
		}
		inputMode = firstSlot;
		scoreTab.setBackgroundResource(R.drawable.bg_english_score_comment_selected);
		scoreTab.setTextColor(ContextCompat.getColor(this,
				R.color.color_white));
		commentTab.setBackgroundResource(R.drawable.bg_english_score_comment);
		commentTab.setTextColor(ContextCompat.getColor(this,
				R.color.color_38af6f));
		commentModeButton.setClickable(false);
	}

	// 全选或者全不选
	private void toggleSelectAll() {
		// Flips allChosen and applies the new value to every student, so a partly ticked list
		// becomes fully ticked. The label uses string 002 after clearing and 003 after selecting,
		// the same pair handleMessage uses.
		if (allChosen) {
			allChosen = false;
			chooseAllText.setText(R.string.english_class_score_002);
		} else {
			allChosen = true;
			chooseAllText.setText(R.string.english_class_score_003);
		}
		for (int i = 0; i < students.size(); i++) {
			ScoreInfo student = students.get(i);
			student.setChecked(allChosen);
			students.set(i, student);
		}
		studentAdapter.setStudents(students);
		studentAdapter.notifyDataSetChanged();

	}

	// 切换班级的展示弹窗展示
	private void showClassPopup() {
		// The arrow points up while the popup is open, and the dismiss listener turns it back
		// down.
		titleArrow.setImageResource(R.drawable.icon_title_arrow_up);
		PopupUtils.showPopupAligned(popupView, titleLayout, true, false,
				new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						titleArrow
								.setImageResource(R.drawable.icon_title_arrow_down);
						PopupUtils.dismissPopup(ClassScoreActivity.this);
					}

				}, true);
	}

	// 完成操作
	private void onComplete() {
		// 判断是否选择了学生
		JSONArray studentIds = new JSONArray();
		// Only ticked students are sent, as a JSON array string in student_id. If none are ticked,
		// the commit stops with a toast.
		for (int i = 0; i < students.size(); i++) {
			ScoreInfo student = students.get(i);
			if (student.isChecked()) {
				studentIds.put(student.getId());
			}
		}
		if (studentIds.length() <= 0) {
			ToastUtils.showToast(ClassScoreActivity.this, R.string.english_class_score_010);
			return;
		}
		// Box roles follow activeCommentSlot: with firstSlot the first box is the score and the
		// second the comment, otherwise the reverse. Both values are trimmed first.
		if (activeCommentSlot == firstSlot) {
			scoreValue = firstCommentEdit.getText().toString().trim();
			commentValue = secondCommentEdit.getText().toString().trim();
		} else {
			commentValue = firstCommentEdit.getText().toString().trim();
			scoreValue = secondCommentEdit.getText().toString().trim();
		}
		// At least one of score or comment is required. A blank score is sent as "-1" and a blank
		// comment as an empty string, so a comment-only commit carries score -1.
		if (FormatUtil.isBlankText(scoreValue)
				&& FormatUtil.isBlankText(commentValue)) {
			ToastUtils.showToast(ClassScoreActivity.this,
					R.string.english_class_score_011);
			return;
		}
		if (FormatUtil.isBlankText(scoreValue)) {
			scoreValue = "-1";
		}
		if (FormatUtil.isBlankText(commentValue)) {
			commentValue = "";
		}
		// The request carries the service id, the current school and class, the student id array
		// and both values. Request code 102 goes with commitCallback, which hides the dialog shown
		// here.
		String uuid = apiClient.getServiceUid();
		final Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("server_uuid", uuid);
		paramsMap.put("school_id", schoolId);
		paramsMap.put("api_version", "1.1");
		paramsMap.put("class_id", classId);
		paramsMap.put("student_id", studentIds.toString());
		paramsMap.put("score", scoreValue);
		paramsMap.put("comment_content", commentValue);
		String url = apiClient.getServiceUrl() + "/spr/mob/tec/english/commitClassScore";
		LoadingDialog.show(this);
		RequestHelper.sendPostRequest(url, paramsMap, 102, this,
				commitCallback);
	}

	/** 学生勾选变化后刷新全选状态 **/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ignores the message contents and recounts every student. When all are ticked, the
			// label switches to the selected state; an empty list also counts as all ticked, since
			// 0 equals 0.
			int checkedSize = 0;
			for (int i = 0; i < students.size(); i++) {
				ScoreInfo si = students.get(i);
				if (si.isChecked())
					checkedSize += 1;
			}
			if (checkedSize == students.size()) {
				allChosen = true;
				chooseAllText.setText(R.string.english_class_score_003);
			} else {
				allChosen = false;
				chooseAllText.setText(R.string.english_class_score_002);
			}
		}
	};

	/**
	 * Code 1001 is success: a toast, then onRefresh. Any other code shows the server's message,
	 * and a null or wrongly typed result shows the general error; the dialog is hidden on every
	 * path.
	 */
	private RequestCallback commitCallback = new RequestCallback() {
		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(ClassScoreActivity.this);
		}

		@Override
		public void onSuccess(Object result, HeadersResponse headers) {
			if (result != null && result instanceof HeartbeatResponse) {
				HeartbeatResponse response = (HeartbeatResponse) result;
				if (response.getCode() == 1001) {
					// 请求评论提交成功 更新数据即界面
					ToastUtils.showToast(ClassScoreActivity.this, R.string.english_class_score_009);
					onRefresh();
				} else {
					ToastUtils.showToast(ClassScoreActivity.this,
							response.getMessage());
				}
			} else {
				ToastUtils.showErrorToast(ClassScoreActivity.this);
			}
			LoadingDialog.hide();
		}
	};

	/**
	 * Resets the input area to the score-tab layout with both boxes and text views empty. It then
	 * updates the ticked students' local scores from scoreValue, which still holds what onComplete
	 * sent. Students stay ticked.
	 */
	private void onRefresh() {
		firstCommentEdit.setText("");
		secondCommentEdit.setText("");
		secondCommentEdit.setVisibility(View.GONE);
		firstCommentEdit.setVisibility(View.VISIBLE);
		firstCommentText.setText("");
		firstCommentText.setVisibility(View.GONE);
		secondCommentText.setText("");
		secondCommentText.setVisibility(View.GONE);
		firstCommentEdit.setFocusable(false);
		firstCommentEdit.setFocusableInTouchMode(true);
		inputMode = firstSlot;
		scoreTab.setBackgroundResource(R.drawable.bg_english_score_comment_selected);
		scoreTab.setTextColor(ContextCompat.getColor(this,
				R.color.color_white));
		commentTab.setBackgroundResource(R.drawable.bg_english_score_comment);
		commentTab.setTextColor(ContextCompat.getColor(this,
				R.color.color_38af6f));
		commentModeButton.setClickable(false);
		for (int i = 0; i < students.size(); i++) {
			ScoreInfo si = students.get(i);
			if (si.isChecked()) {
				// Each checked student's local score becomes the mean of the old score and the
				// submitted one (80 and 90 give 85), or the submitted one if it had none (-1). A
				// submitted "-1" or 0 is not above zero, so the old score stays.
				float siSoure = si.getScore();
				float curScore = FormatUtil.parseFloatSafe(scoreValue);
				if (curScore > 0) {
					siSoure = siSoure == -1 ? curScore : (siSoure + curScore) / 2;
				}
				si.setScore(siSoure);
				students.set(i, si);
			}
		}
		studentAdapter.setStudents(students);
		studentAdapter.notifyDataSetChanged();
	}

	/**
	 * Templates are fetched once. While commentModules is empty, each click requests them and the
	 * callback opens the dialog; after that, the cached list is shown directly.
	 */
	private void onCommentModeClick() {
		if (commentModules.size() <= 0) {
			loadCommentModules();
		} else {
			showCommentModuleDialog();
		}
	}

	// 获取评语模板
	private void loadCommentModules() {
		String uuid = apiClient.getServiceUid();
		final Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("server_uuid", uuid);
		String url = apiClient.getServiceUrl()
				+ "/spr/mob/tec/english/getCommentModule";
		LoadingDialog.show(this);
		// Request code 82 pairs with commentModuleCallback, which hides this dialog.
		RequestHelper.sendPostRequest(url, paramsMap, 82, this,
				commentModuleCallback);
	}

	private RequestCallback commentModuleCallback = new RequestCallback() {
		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(ClassScoreActivity.this);
		}

		@Override
		public void onSuccess(Object result, HeadersResponse headers) {
			if (result != null && result instanceof ModuleListResponse) {
				ModuleListResponse response = (ModuleListResponse) result;
				if (response.getCode() == 1001) {
					ArrayList<KeyValueInfo> modules = response.getModules();
					// A null module list is treated as empty and answered with a toast. The cached
					// list stays empty, so the next click asks the server again.
					if (modules == null) {
						modules = new ArrayList<KeyValueInfo>();
					}
					if (modules.size() <= 0) {
						ToastUtils.showToast(ClassScoreActivity.this, "暂无可用的评语模板！");
					} else {
						// The list is refilled in place and handed back to the adapter, and the
						// dialog opens as soon as it is filled.
						commentModules.clear();
						commentModules.addAll(modules);
						commentModuleAdapter.setModules(commentModules);
						commentModuleAdapter.notifyDataSetChanged();
						showCommentModuleDialog();
					}
				} else {
					ToastUtils.showToast(ClassScoreActivity.this,
							response.getMessage());
				}
			} else {
				ToastUtils.showErrorToast(ClassScoreActivity.this);
			}
			LoadingDialog.hide();
		}
	};

	private void showCommentModuleDialog() {
		// A new Dialog and view are built on every call; only the adapter is reused between calls.
		final Dialog dialog = new Dialog(this,
				R.style.BottomDialog);
		commentModuleView = LayoutInflater.from(this).inflate(
				R.layout.pop_english_comment_module_list, null);
		dialog.setContentView(commentModuleView);
		LinearLayout llRoot = (LinearLayout) commentModuleView
				.findViewById(R.id.ll_pop_english_comment_list_root);
		ViewUtils.adaptLayout(llRoot);
		ListView listModule = (ListView) commentModuleView
				.findViewById(R.id.lv_pop_english_comment_list);
		if (commentModuleAdapter != null) {
			listModule.setAdapter(commentModuleAdapter);
		}
		listModule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				String clValue = commentModules.get(position).getValue();
				// The template replaces the text in the comment box, the box activeCommentSlot
				// does not name. That setText also runs the box's watcher, which refreshes the
				// remaining count.
				if (activeCommentSlot == firstSlot) {
					secondCommentEdit.setText(clValue);
				} else {
					firstCommentEdit.setText(clValue);
				}
			}
		});
		dialog.setCancelable(true);
		// The root view is stretched to the full screen width, and the window is anchored to the
		// bottom.
		ViewGroup.LayoutParams lp = commentModuleView.getLayoutParams();
		lp.width = getResources().getDisplayMetrics().widthPixels;
		commentModuleView.setLayoutParams(lp);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(
				R.style.BottomDialog_Animation);
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PopupUtils.dismissPopup(this);
		// Picking a class in the popup reloads its students and shows the loading dialog. The
		// schoolId is taken from the picked class's own school.
		classId = classTitles.get(position).getKey();
		// classSchoolIds is filled in step with classTitles, so the same position gives the picked
		// class's school.
		schoolId = classSchoolIds.get(position);
		className = classTitles.get(position).getValue();
		titleText.setText(className);
		loadStudents(true);
	}

	/**
	 * Flattens the nested reply, school then group then class, into classTitles. With each entry
	 * it appends the school id to classSchoolIds, so both lists stay index-aligned.
	 */
	RequestCallback classesCallback = new RequestCallback() {

		@Override
		public void onSuccess(Object result, HeadersResponse headers) {
			if (result != null && result instanceof SchoolClassSelectionResponse) {
				SchoolClassSelectionResponse response = (SchoolClassSelectionResponse) result;
				if (response.getCode() == 1001) {
					ArrayList<SeriesInfo> schools = response.getSchools();
					if (schools != null) {
						for (int i = 0; i < schools.size(); i++) {
							SeriesInfo schoolSelection = schools.get(i);
							ArrayList<CountGroup> countGroups = schoolSelection
									.getEntries();
							if (countGroups != null) {
								for (int j = 0; j < countGroups.size(); j++) {
									String gName = countGroups.get(j).getName();
									ArrayList<CountedItem> counts = countGroups
											.get(j).getCounts();
									if (counts != null) {
										for (int k = 0; k < counts.size(); k++) {
											CountedItem count = counts.get(k);
											KeyValueInfo keyValuePair = new KeyValueInfo();
											String gcName = count.getName();
											// The title is the group name plus the part of the
											// class name after its last 级: group "G" and name
											// "2级5班" give "G5班". With no 级, lastIndexOf returns
											// -1, so the offset is 0 and the whole name is kept.
											int levelPos = gcName
													.lastIndexOf("级") + 1;
											gcName = gcName.substring(levelPos);
											StringBuffer titleBufer = new StringBuffer();
											titleBufer.append(gName).append(
													gcName);
											keyValuePair.setKey(count.getId());
											keyValuePair.setValue(titleBufer
													.toString());
											classTitles.add(keyValuePair);
											classSchoolIds.add(schoolSelection.getId());
										}
									}
								}
							}
						}
						// The first class found becomes the selected class, with the id of its
						// own school. Its students are loaded without showing the dialog again.
						// The dialog opened by loadClasses is still shown and is closed by
						// studentsCallback.
						if (classTitles != null && classTitles.size() > 0) {
							className = classTitles.get(0).getValue();
							classId = classTitles.get(0).getKey();
							schoolId = classSchoolIds.get(0);
							titleText.setText(className);
							loadStudents(false);
						} else {
							// Each path that does not go on to load students hides the dialog
							// itself, since studentsCallback will not run.
							LoadingDialog.hide();
						}
					} else {
						LoadingDialog.hide();
					}
				} else {
					ToastUtils.showToast(ClassScoreActivity.this, response.getMessage());
					LoadingDialog.hide();
				}
			} else {
				ToastUtils.showErrorToast(ClassScoreActivity.this);
				LoadingDialog.hide();
			}
		}

		@Override
		public void onFailure() {
			ToastUtils.showErrorToast(ClassScoreActivity.this);
			LoadingDialog.hide();
		}
	};

	/**
	 * On code 1001, the students field is replaced by the server's list, so select-all, the
	 * handler and onRefresh use the new list from then on. The adapter also gets the class and
	 * school ids now in use.
	 */
	RequestCallback studentsCallback = new RequestCallback() {

		@Override
		public void onSuccess(Object result, HeadersResponse headers) {
			if (result != null && result instanceof StudentListResponse) {
				StudentListResponse response = (StudentListResponse) result;
				if (response.getCode() == 1001) {
					students = response.getStudents();
					studentAdapter.setStudents(students);
					studentAdapter.setClassId(classId);
					studentAdapter.setSchoolId(schoolId);
					studentAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.showToast(ClassScoreActivity.this, response.getMessage());
				}
			} else {
				ToastUtils.showErrorToast(ClassScoreActivity.this);
			}
			// Hides the dialog for both the first load and a class switch.
			LoadingDialog.hide();
		}

		@Override
		public void onFailure() {
			ToastUtils.showErrorToast(ClassScoreActivity.this);
			LoadingDialog.hide();
		}
	};

	/**
	 * Opens the loading dialog that stays up through the first students request; exercise_id is
	 * sent empty. Request code 66 pairs with classesCallback.
	 */
	private void loadClasses() {
		LoadingDialog.show(this);
		String uuid = apiClient.getServiceUid();
		final Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("server_uuid", uuid);
		paramsMap.put("exercise_id", "");
		String url = apiClient.getServiceUrl() + "/spr/mob/tec/english/getExerciseClasses";
		RequestHelper.sendPostRequest(url, paramsMap, 66, this, classesCallback);
	}

	/**
	 * isFromResume is true for a class picked from the popup, so the dialog is shown here. The
	 * first load passes false because loadClasses already opened it, and studentsCallback (request
	 * code 99) closes it either way.
	 */
	private void loadStudents(boolean isFromResume) {
		if (isFromResume) {
			LoadingDialog.show(this);
		}
		String uuid = apiClient.getServiceUid();
		final Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("server_uuid", uuid);
		paramsMap.put("school_id", schoolId);
		paramsMap.put("api_version", "1.1");
		paramsMap.put("class_id", classId);
		String url = apiClient.getServiceUrl()
				+ "/spr/mob/tec/english/getExerciseStudents";
		RequestHelper.sendPostRequest(url, paramsMap, 99, this,
				studentsCallback);
	}
}
