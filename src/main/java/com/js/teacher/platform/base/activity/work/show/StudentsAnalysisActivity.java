/*
 * Shows a class's per-student results for one piece of work in a grid, with three type tabs and
 * two sort selectors that each open a shared popup list. Setup reads the Intent extras, builds the
 * views and popup, sizes the tab indicator and binds listeners, then loads data. Every load builds
 * one parameter map from the work, class, current type and current sort. That map is either posted
 * to the server or, when offline, used as the key to read a cached response. After a successful
 * response or a cache read, the handler calls onComplete to repaint the sort labels from the new
 * list.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.response.StudentListResponse2;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.StudentInfo;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.adapter.StudentAnalysisAdapter;
import com.js.teacher.platform.base.adapter.PopupListAdapter2;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.base.answer.WorkCacheStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生数据分析
 */
public class StudentsAnalysisActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, RadioGroup.OnCheckedChangeListener {

	// 标题
	private String title;

	/**
	 * Work id from the Intent; it is sent with every load and forwarded to the sign, reward and
	 * report screens.
	 */
	private String workId;
	// 班级id
	private String classId;
	// 答案类型
	private String answerType;

	/**
	 * Current type tab as "1", "2" or "3"; sent as type_id and also parsed to place the tab
	 * indicator.
	 */
	private String typeId = "1";

	// 根布局
	private RelativeLayout rootLayout;
	// 返回按钮
	private ImageView backButton;
	// 标题
	private TextView titleView;
	// 奖励按钮
	private ImageView rewardButton;
	// 签到按钮
	private ImageView signButton;

	// 类型切换RadioGroup
	private RadioGroup typeRadioGroup;
	// 分割线
	private View typeIndicator;
	// 提交排序RelativeLayout
	private RelativeLayout commitSortLayout;
	// 待评状态RelativeLayout
	private RelativeLayout pendingStatusLayout;
	// 提交排序TextView
	private TextView commitSortText;
	// 待评状态TextView
	private TextView pendingStatusText;

	// 当前排序文字
	private String sortLabel = "\u6700\u5148\u63d0\u4ea4";
	/**
	 * Message 1 is sent after a successful response or a cache read, so onComplete runs on the
	 * main thread once dataList holds the new data.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				onComplete();
			}
		}
	};

	/**
	 * One list backs both popups; it is cleared and refilled with the two options of whichever
	 * selector was tapped.
	 */
	private List<String> popupItems;

	private View popupView;

	private ListView popupListView;

	// GridView
	private GridView gridView;

	// 数据源(学生容器)
	private List<StudentInfo> dataList;

	// 学生适配器
	private StudentAnalysisAdapter adapter;

	private PopupListAdapter2 popupAdapter;

	// 每样占得宽度
	private int columnWidth;

	/**
	 * Sort key that is actually sent, either "commit_sort" or "pending_status"; it is used as the
	 * parameter name in the request.
	 */
	private String sortMode = "commit_sort";

	/**
	 * Sort key of the popup currently open; it is copied into sortMode only when an item is
	 * picked, so dismissing the popup changes nothing.
	 */
	private String pendingSortMode = "commit_sort";

	/**
	 * Index of the picked popup item ("0" or "1"), sent as the value of the sortMode parameter.
	 */
	private String sortValue = "0";

	/**
	 * 刷新排序标签的颜色和文字
	 */
	private void onComplete() {
		// 待评状态：去掉括号中的数量
		String halfText = pendingStatusText.getText().toString();
		// setPendingStatusText may have appended a count such as "(25)"; it is cut off here so a
		// label is never shown with a stale count.
		if(halfText.endsWith(")")){
			pendingStatusText.setText(halfText.substring(0, halfText.indexOf("(")));
		}
		// The active selector is drawn in the highlight color and the other in grey; only the
		// active one gets the new label text.
		if (sortMode == "commit_sort") {
			// 如果是提交排序
			commitSortText.setTextColor(getResources().getColor(R.color.color_0cc5c3));
			pendingStatusText.setTextColor(getResources().getColor(R.color.color_7e7e7e));
			commitSortText.setText(sortLabel);
		} else if (sortMode == "pending_status") {
			// 如果是待评状态
			pendingStatusText.setTextColor(getResources().getColor(R.color.color_0cc5c3));
			commitSortText.setTextColor(getResources().getColor(R.color.color_7e7e7e));
			// The pending label shows sortLabel plus the number of students now loaded.
			setPendingStatusText(pendingStatusText);
		}
	}

	// 读取Intent参数
	private void readIntentExtras() {
		Intent intent = getIntent();
		// getStringExtra returns null for any extra the caller did not set, and that null is then
		// sent as-is in requests and forwarded Intents.
		title = intent.getStringExtra("title");
		workId = intent.getStringExtra("work_id");
		classId = intent.getStringExtra("class_id");
		answerType = intent.getStringExtra("answer_type");
	}
	
	// 初始化View
	private void findViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.analysis_root);
		ViewUtils.adaptLayout(rootLayout);
		backButton = (ImageView) findViewById(R.id.include_title_back);
		titleView = (TextView) findViewById(R.id.include_title_title);
		rewardButton = (ImageView) findViewById(R.id.analysis_reward);
		signButton = (ImageView) findViewById(R.id.analysis_sign);
		typeRadioGroup = (RadioGroup) findViewById(R.id.analysis_rg_type);
		typeIndicator = findViewById(R.id.analysis_type_line);
		commitSortLayout = (RelativeLayout) findViewById(R.id.analysis_rl_commit_sort);
		pendingStatusLayout = (RelativeLayout) findViewById(R.id.analysis_rl_pending_status);
		commitSortText = (TextView) findViewById(R.id.analysis_tv_commit_sort);
		pendingStatusText = (TextView) findViewById(R.id.analysis_tv_pending_status);
		gridView = (GridView) findViewById(R.id.analysis_gv);
		dataList = new ArrayList<StudentInfo>();
		// The adapter holds this same list object, so later clear/addAll calls followed by
		// notifyDataSetChanged update the grid without making a new adapter.
		adapter = new StudentAnalysisAdapter(this, dataList, false, 1);
		gridView.setAdapter(adapter);
		// 设置监听事件
		gridView.setOnItemClickListener(this);

		titleView.setText(title);
	}

	// 初始化popupWindow
	private void initPopup() {
		popupView = LayoutInflater.from(this).inflate(
				R.layout.pop_student_analysis, null);
		popupListView = (ListView) popupView
				.findViewById(R.id.pop_student_list);
		popupItems = new ArrayList<String>();
		popupAdapter = new PopupListAdapter2(this, popupItems);
		popupListView.setAdapter(popupAdapter);
		popupListView.setOnItemClickListener(this);
	}

	// 初始化横线的宽度
	private void initIndicatorWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each of the three tabs gets a third of the screen width; on a 1080-pixel-wide screen the
		// indicator is 360 pixels wide.
		columnWidth = dm.widthPixels / 3;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) typeIndicator.getLayoutParams();
		lp.width = columnWidth;
		typeIndicator.setLayoutParams(lp);
	}

	// 绑定事件侦听器
	private void bindListeners() {
		// 绑定返回按钮监听事件
		backButton.setOnClickListener(this);
		// 绑定签到按钮监听事件
		signButton.setOnClickListener(this);
		// 绑定奖励按钮监听事件
		rewardButton.setOnClickListener(this);
		// 绑定RadioGroup
		typeRadioGroup.setOnCheckedChangeListener(this);
		// 绑定提交排序
		commitSortLayout.setOnClickListener(this);
		// 绑定待评状态监听事件
		pendingStatusLayout.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		// These steps must run in this order: findViews creates typeIndicator and the grid adapter
		// used by the later steps, and initPopup must run before any selector click fills
		// popupItems.
		readIntentExtras();
		findViews();
		initPopup();
		initIndicatorWidth();
		bindListeners();
		// 加载数据
		loadAnalysisData(sortMode, sortValue);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) typeIndicator.getLayoutParams();
		switch (checkedId) {
		case R.id.analysis_rb_star:
			typeId = "1";
			break;
		case R.id.analysis_rb_spoken:
			typeId = "2";
			break;
		case R.id.analysis_rb_prepare:
			typeId = "3";
			break;
		default:
			break;
		}
		// The indicator slides under the checked tab; with columnWidth 360 and typeId "3",
		// leftMargin becomes 720. An unknown id keeps the previous typeId.
		lp.leftMargin = (Integer.parseInt(typeId) - 1) * columnWidth;
		typeIndicator.setLayoutParams(lp);
		// 加载数据
		loadAnalysisData(sortMode, sortValue);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.analysis_sign:
			// 跳转到签到状态栏
			Intent signIntent = new Intent(this, SignStatusActivity.class);
			signIntent.putExtra("class_id", classId);
			signIntent.putExtra("work_id", workId);
			startClearTask(signIntent);
			break;
		case R.id.analysis_reward:
			// 跳转到奖励页面
			Intent rewardIntent = new Intent(this, StudentsRewardActivity.class);
			rewardIntent.putExtra("class_id", classId);
			rewardIntent.putExtra("work_id", workId);
			rewardIntent.putExtra("title", title);
			startClearTask(rewardIntent);
			break;
		case R.id.analysis_rl_commit_sort:
			// 出现popupWindow
			popupItems.clear();
			popupItems.add("\u6700\u5148\u63d0\u4ea4");
			popupItems.add("\u6700\u77ed\u7528\u65f6");
			popupAdapter.notifyDataSetChanged();
			PopupUtils.showScaledPopup(this, popupView, 222,
					commitSortLayout.getHeight() * 2, false, false, commitSortLayout, this, true);
			// The popup shows the commit-order options; this mode takes effect only if one of them
			// is picked in onItemClick.
			pendingSortMode = "commit_sort";

			break;
		case R.id.analysis_rl_pending_status:
			// 出现popupWindow
			popupItems.clear();
			popupItems.add("\u672a\u8bc4\u4ef7");
			popupItems.add("\u5df2\u8bc4\u4ef7");
			popupAdapter.notifyDataSetChanged();
			PopupUtils.showScaledPopup(this, popupView, 222,
					pendingStatusLayout.getHeight() * 2, false, false,
					pendingStatusLayout, this, true);
			
			// The popup shows the review-status options; selecting one makes "pending_status" the
			// request key.
			pendingSortMode = "pending_status";
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_students_analysis);
	}

	@Override
	public void onDismiss() {
		PopupUtils.dismissPopup(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both the grid and the popup list report clicks here, so the type of the parent tells a
		// student tap from a sort choice.
		if (parent instanceof GridView) {
			Intent intent = new Intent(this, WorkReportActivity.class);
			intent.putExtra("work_id", workId);
			intent.putExtra("class_id", classId);
			// The grid position indexes dataList directly, because the adapter shows that same
			// list.
			intent.putExtra("student_id",
					dataList.get(position).getStudentId());
			intent.putExtra("answer_type", answerType);
			startClearTask(intent);
		} else if (parent instanceof ListView) {
			PopupUtils.dismissPopup(this);
			// 排序
			sortLabel = popupItems.get(position);
			// Picking the second option of the review popup sends pending_status=1 on the next
			// load.
			sortValue = String.valueOf(position);
			sortMode = pendingSortMode;
			// 刷新
			loadAnalysisData(sortMode, sortValue);
		}
	}

	// 加载数据
	private void loadAnalysisData(final String mode, String value) {
		// 加载动画
		LoadingDialog.show(this);
		Map<String, String> requestParams = new HashMap<String, String>();
		// This map is also the cache key, so an offline read finds only a response saved earlier
		// for the same work, class, type and sort.
		requestParams.put("server_uuid", apiClient.getServiceUid());
		requestParams.put("work_id", workId);
		requestParams.put("class_id", classId);
		requestParams.put("type_id", typeId);
		// 加载类型
		requestParams.put("commit_type", "0");
		// 排序方式
		requestParams.put(mode, value);
		// With no network the request is skipped and the cache lookup uses the same map.
		if(NetworkUtil.isNetworkAvailable(this)){
			// 加载报告数据
			String requestUrl = apiClient.getServiceUrl() + "/spr/mob/tec/work/stuAnalysis";
			// Logs the request as a GET-style URL with the same keys and values as the posted map.
			LogUtil.logTagged("AAA", requestUrl +"?"
					+"server_uuid=" + apiClient.getServiceUid() +"&"
					+ "work_id=" + workId +"&"
					+ "class_id=" + classId +"&"
					+ "type_id=" + typeId +"&"
					+ "commit_type=0" + "&"
					+ mode + "=" + value);
			// 请求学生列表数据
			RequestHelper
			.sendPostRequest(
					requestUrl,
					requestParams, 28, this,
					new AnalysisCallback(requestParams));
		}else{
			// 无网络时读取本地缓存
			loadCachedData(requestParams);
		}
	}

	/**
	 * Keeps the exact map that was posted, so a successful response is cached under the key it was
	 * fetched with.
	 */
	class AnalysisCallback implements RequestHelper.RequestCallback {

		private Map<String, String> requestParams;

		public AnalysisCallback(Map<String, String> requestParams) {
			this.requestParams = requestParams;
		}

		@Override
		public void onSuccess(Object result, HeadersResponse headers) {
			if (result != null && result instanceof StudentListResponse2) {
				StudentListResponse2 studentsResponse = (StudentListResponse2) result;
				// Only code 1001 replaces the list and writes the cache; any other code shows the
				// server message and keeps the current list.
				if (studentsResponse.getCode() == 1001) {
					// 成功
					dataList.clear();
					dataList.addAll(studentsResponse.getStudents());
					// 缓存返回数据
					WorkCacheStore.saveStudentsAnalysis(StudentsAnalysisActivity.this, requestParams,
							studentsResponse.getJson());
					adapter.notifyDataSetChanged();
				} else {
					// 失败
					ToastUtils.showToast(StudentsAnalysisActivity.this,
							studentsResponse.getMessage());
				}
			} else {
				// A null result or any other type clears the grid and shows a generic error.
				dataList.clear();
				adapter.notifyDataSetChanged();
				ToastUtils.showErrorToast(StudentsAnalysisActivity.this);
			}
			// The label refresh runs only after a response arrives here; onFailure skips it.
			handler.sendEmptyMessage(1);
			LoadingDialog.hide();
		}

		@Override
		public void onFailure() {
			// On failure the list, grid and labels keep their previous state; only the loading
			// dialog closes and an error toast appears.
			LoadingDialog.hide();
			ToastUtils.showErrorToast(StudentsAnalysisActivity.this);
		}
	}

	private void loadCachedData(Map<String, String> requestParams) {
		// The list is cleared before the lookup, so a cache miss leaves an empty grid plus an
		// error toast.
		dataList.clear();
		StudentListResponse2 studentsResponse = WorkCacheStore.getStudentsAnalysis(
				this, requestParams);
		if (studentsResponse != null) {
			dataList.addAll(studentsResponse.getStudents());
		} else {
			ToastUtils.showErrorToast(this);
		}
		adapter.notifyDataSetChanged();
		handler.sendEmptyMessage(1);
		LoadingDialog.hide();
	}

	private void setPendingStatusText(TextView commitTypeText) {
		// With 25 students loaded the label reads sortLabel followed by "(25)"; an empty list
		// shows sortLabel alone.
		if (dataList != null && dataList.size() > 0) {
			commitTypeText.setText(sortLabel + "(" + dataList.size() + ")");
		} else {
			commitTypeText.setText(sortLabel);
		}
	}
}
