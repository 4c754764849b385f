/*
 * Shows the analysis of one published work for one class, with three tab fragments (overall
 * situation, frequent wrong items, distribution chart) that take turns in a single container.
 * initViews runs setup in this order: read the intent and build the fragments, set up the title
 * bar, bind listeners, then load the work types from the network or from the local cache. On the
 * network path, success chains into onComplete, which fetches the class list for the title-bar
 * popup. The selected type's fields (typeId, subjectName, answerMode, subjectKind), classId and
 * currentTab are shared state. syncFragmentArgs copies them into the fragments before every
 * refresh. Picking a work type or a class changes this state and then swaps or reloads the
 * fragment for the current tab.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.CorrectClassAdapter;
import com.js.teacher.platform.base.adapter.WorkTypeListAdapter;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.routing.ConditionalRouterM;
import com.js.teacher.platform.base.callback.ErrorListener;
import com.js.teacher.platform.base.correct.LineChartFragment;
import com.js.teacher.platform.base.correct.LineSituationFragment;
import com.js.teacher.platform.base.correct.LineWrongTopicFragment;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.model.WorkDetailInfo2;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.WorkHelpFileInfo;
import com.js.teacher.platform.model.WorkTypeListInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ClassGroupResponse;
import com.js.teacher.platform.response.WorkTypeListResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布对象
 *
 */
public class PublishObjectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, ErrorListener {

	private RelativeLayout rootLayout;
	private ImageView backButton;
	private TextView titleText, descText;
	private CheckBox arrowCheckBox, publishCheckBox;
	private ViewGroup netProblemView;
	private TextView subjectText, scoreText;
	private TextView situationTab, wrongTopicTab, chartTab;
	private TextView tabLine1, tabLine2, tabLine3;
	private LinearLayout tabLayout, tabLineLayout;
	/**
	 * Popup contents are inflated in initViews without a parent and are only placed on screen when
	 * PopupUtils shows them.
	 */
	private View subjectPopupView, classPopupView;
	private ListView subjectListView, classListView;
	private FrameLayout fragmentContainer;
	/**
	 * Each fragment is created once in initData and reused; tab switches replace one instance with
	 * another in the container rather than creating new fragments.
	 */
	private LineSituationFragment statisticsFragment;
	private LineWrongTopicFragment wrongTopicFragment;
	private LineChartFragment chartFragment;
	private FragmentManager fragmentManager;

	/**
	 * answerMode holds the selected type's getIsSpoken and subjectKind holds its getHasQuestions;
	 * only "0" and "1" are checked. Both stay unset until applyWorkTypes runs, and updateTabStyle,
	 * onError, syncFragmentArgs and onItemClick call equals on them.
	 */
	private String answerMode, subjectKind;
	/**
	 * currentTab also decides which fragment loadTabData refreshes when the handler or a class
	 * switch triggers a reload.
	 */
	private int currentTab = 0; // 0 整体情况 1 高频错题/词 2 分布统计
	/**
	 * All four come from intent extras; classId is replaced when a class is picked from the popup.
	 */
	private String workId, classId, title, answerType;
	private CorrectClassAdapter classAdapter;
	private ClassGroupResponse classListResponse;
	/**
	 * In each entry, getRemark holds the class id compared with classId and getStatus holds the
	 * class title shown in the title bar.
	 */
	private ArrayList<WorkDetailInfo2> classList;
	private ArrayList<WorkTypeListInfo> workTypeList;
	private WorkTypeListAdapter workTypeAdapter;
	/**
	 * Copied from the selected work type entry and pushed to the fragments by syncFragmentArgs.
	 */
	private String typeId, subjectName;

	/**
	 * Handed to all three fragments in initData. Any message it gets reloads whichever fragment
	 * matches currentTab at that moment, not the one that sent the message.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			// CurrentTab为选定的Tab号 将对应的Fragment刷新重新加载数据。
			loadTabData(currentTab);
			// Returning false lets Handler also run its own handleMessage, which does nothing
			// here.
			return false;
		}
	});

	/**
	 * 根据选中的tab加载对应Fragment数据
	 * @param tab 0：整体情况 1：错题分析 2：分布统计
	 */
	private void loadTabData(int tab) {
		// Runs first so the fragment fetches with the current type and class, not with values left
		// over from an earlier selection.
		syncFragmentArgs();
		// Any tab value other than 0, 1 or 2 only syncs arguments and starts nothing.
		switch (tab) {
		case 0:
			statisticsFragment.startHeartbeat();
			break;
		case 1:
			wrongTopicFragment.startHeartbeat();
			break;
		case 2:
			chartFragment.startHeartbeat();
			break;
		}
	}

	/**
	 * 根据选中的tab设置tab下的横线
	 * @param tab 0：整体情况 1：错题分析 2：分布统计
	 */
	private void updateTabStyle(int tab) {
		// The selected tab gets color_0dc5c5 and the others color_7b7a7a. Because the last branch
		// is a plain else, any value other than 0 or 1 styles the chart tab as selected.
		if (tab == 0) {
			situationTab
					.setTextColor(getResources().getColor(R.color.color_0dc5c5));// 改变字体颜色
			wrongTopicTab
					.setTextColor(getResources().getColor(R.color.color_7b7a7a));// 改变字体颜色
			chartTab.setTextColor(getResources().getColor(R.color.color_7b7a7a));// 改变字体颜色
			tabLine1.setVisibility(View.VISIBLE);
			tabLine2.setVisibility(View.INVISIBLE);
			tabLine3.setVisibility(View.INVISIBLE);
		} else if (tab == 1) {
			situationTab
					.setTextColor(getResources().getColor(R.color.color_7b7a7a));// 改变字体颜色
			wrongTopicTab
					.setTextColor(getResources().getColor(R.color.color_0dc5c5));// 改变字体颜色
			chartTab.setTextColor(getResources().getColor(R.color.color_7b7a7a));// 改变字体颜色

			// 根据答题类型变化
			if (answerMode.equals("0")) {
				tabLine1.setVisibility(View.INVISIBLE);
			} else if (answerMode.equals("1")) {
				tabLine1.setVisibility(View.GONE);
			}
			tabLine2.setVisibility(View.VISIBLE);
			tabLine3.setVisibility(View.INVISIBLE);
		} else {
			situationTab
					.setTextColor(getResources().getColor(R.color.color_7b7a7a));// 改变字体颜色
			wrongTopicTab
					.setTextColor(getResources().getColor(R.color.color_7b7a7a));// 改变字体颜色
			chartTab.setTextColor(getResources().getColor(R.color.color_0dc5c5));// 改变字体颜色

			// 根据答题类型变化
			if (answerMode.equals("0")) {
				tabLine1.setVisibility(View.INVISIBLE);
			} else if (answerMode.equals("1")) {
				tabLine1.setVisibility(View.GONE);
			}
			tabLine2.setVisibility(View.INVISIBLE);
			tabLine3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * fragmentManager must be set here, before loadData. On the cache path applyWorkTypes runs
	 * synchronously and commits a transaction through it.
	 */
	private void onRefresh() {
		// 禁用作业类型选择框
		publishCheckBox.setEnabled(false);
		titleText.setText(title);
		descText.setText("学生分析");
		fragmentManager = getSupportFragmentManager();
	}

	/**
	 * Both popup lists report to onItemClick, which tells them apart by the list's view id.
	 */
	private void bindListeners() {
		titleText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		subjectText.setOnClickListener(this);
		descText.setOnClickListener(this);
		situationTab.setOnClickListener(this);
		wrongTopicTab.setOnClickListener(this);
		chartTab.setOnClickListener(this);
		subjectListView.setOnItemClickListener(this);
		classListView.setOnItemClickListener(this);
	}

	/**
	 * Must run before loadData, because applyWorkTypes and syncFragmentArgs use these fragment
	 * instances.
	 */
	private void initData() {
		Intent intent = getIntent();
		workId = intent.getStringExtra("work_id");
		classId = intent.getStringExtra("class_id"); // 作业对应班级id
		title = intent.getStringExtra("title"); // 作业标题
		answerType = intent.getStringExtra("answer_type");

		statisticsFragment = new LineSituationFragment();
		wrongTopicFragment = new LineWrongTopicFragment();
		chartFragment = new LineChartFragment();
		// One Bundle is shared by all three fragments and carries only the starting work and
		// class. Later class changes reach the fragments through setClassId in syncFragmentArgs,
		// not through this bundle.
		Bundle bundle = new Bundle();
		bundle.putString("work_id", workId);
		bundle.putString("class_id", classId);
		statisticsFragment.setArguments(bundle);
		wrongTopicFragment.setArguments(bundle);
		chartFragment.setArguments(bundle);

		statisticsFragment.setHandler(handler);
		wrongTopicFragment.setHandler(handler);
		chartFragment.setHandler(handler);

		statisticsFragment.setChartView(this);
		wrongTopicFragment.setChartView(this);
		chartFragment.setDataHolder(this);
	}

	/**
	 * Only the network path goes on to request the class list. Offline, classList stays unset and
	 * the class popup gets no adapter.
	 */
	private void loadData() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			netProblemView.setVisibility(View.GONE); // 隐藏网络异常提示
			loadNetworkWorkTypes();
		} else {
			netProblemView.setVisibility(View.VISIBLE); // 显示网络异常提示
			loadLocalWorkTypes();
		}
	}

	/**
	 * 获取本地文件作业类型
	 */
	private void loadLocalWorkTypes() {
		// Uses the same work_id and server_uuid pair as the network request. If the cache returns
		// null, nothing is applied, so the tabs and the fragment container stay empty.
		Map<String, String> params = new HashMap<String, String>();
		params.put("work_id", workId);
		params.put("server_uuid", apiClient.getServiceUid());
		WorkTypeListResponse response = WorkCacheStore.getWorkType(this, params);
		if (response != null) {
			workTypeList = response.getWorkTypes();
			applyWorkTypes();
		}
	}

	/**
	 * 获取网络文件作业类型
	 */
	private void loadNetworkWorkTypes() {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("work_id", workId);
		params.put("server_uuid", apiClient.getServiceUid());

		String url = String.format("%s/spr/mob/tec/work/getWorkType", apiClient.getServiceUrl());
		LogUtil.logTagged("getNetData", url + "?server_uuid=" + apiClient.getServiceUid()
				+ "&work_id=" + workId);

		// Each failure path closes the dialog itself. On success it stays open into onComplete,
		// and the class list callback closes it.
		LoadingDialog.show(this);
		RequestHelper.sendPostRequest(url, params, 24,
				this, new RequestHelper.RequestCallback() {
					@Override
					public void onFailure() {
						ToastUtils.showErrorToast(PublishObjectActivity.this);
						LoadingDialog.hide();
					}

					@Override
					public void onSuccess(Object o,
							HeadersResponse headersResponse) {
						// A code of 1001 is the only success case; any other code shows the server
						// message instead.
						if (o != null && o instanceof WorkTypeListResponse) {
							WorkTypeListResponse workTypeListResponse = (WorkTypeListResponse) o;
							if (workTypeListResponse.getCode() == 1001) {
								workTypeList = workTypeListResponse
										.getWorkTypes();
								// The dispatcher receives the request params and the raw response
								// JSON before the list is applied to the screen.
								ConditionalRouterM.dispatch(PublishObjectActivity.this, params,
										workTypeListResponse.getJson());
								applyWorkTypes();
								// Chained here so the class list is requested only after the work
								// types succeed, while the loading dialog is still open.
								onComplete();
							} else {
								ToastUtils.showToast(PublishObjectActivity.this, workTypeListResponse.getMessage());
								LoadingDialog.hide();
							}
						} else {
							ToastUtils.showErrorToast(PublishObjectActivity.this);
							LoadingDialog.hide();
						}
					}
				});
	}

	/**
	 * 应用作业类型数据
	 */
	private void applyWorkTypes() {
		// The first entry becomes the default selection, so the list must hold at least one item.
		// For example, subjectKind "1" with answerMode "1" selects tab 1, hides the situation tab
		// and shows wrongTopicFragment; subjectKind "0" hides the whole tab bar and shows the
		// chart fragment. The type fields reach the fragments only when syncFragmentArgs runs
		// later.
		LogUtil.logTagged("mWorkTypeListInfos", workTypeList.toString());
		workTypeAdapter = new WorkTypeListAdapter(this, workTypeList);
		subjectListView.setAdapter(workTypeAdapter);
		subjectText.setText(workTypeList.get(0).getTypeTitle());
		typeId = workTypeList.get(0).getTypeId();
		subjectName = workTypeList.get(0).getTypeTitle();
		answerMode = workTypeList.get(0).getIsSpoken();
		subjectKind = workTypeList.get(0).getHasQuestions(); // 无题0，有题1
		WorkHelpFileInfo workHelpFileInfo = workTypeList.get(0).getWorkHelpFileInfo();
		statisticsFragment.setFileInfo(workHelpFileInfo);
		chartFragment.setWorkFile(workHelpFileInfo);

		if (subjectKind.equals("0")) { // 无题
			// 隐藏tab 默认进入情况分布
			currentTab = 2;
			tabLayout.setVisibility(View.GONE);
			tabLineLayout.setVisibility(View.GONE);
			chartFragment.setShowGradeChart(false);
			// Tags "S", "W" and "C" are the same ones used when onClick and onItemClick replace
			// the container.
			fragmentManager.beginTransaction()
					.replace(R.id.publish_object_fragment, chartFragment, "C")
					.commit();

		} else if (subjectKind.equals("1")) { // 有题
			// If subjectKind is neither "0" nor "1", no fragment is placed, even though
			// setShowGradeChart was not set here.
			tabLayout.setVisibility(View.VISIBLE);
			tabLineLayout.setVisibility(View.VISIBLE);
			chartFragment.setShowGradeChart(true);
			if (answerMode.equals("0")) {
				// 默认进入整体情况
				currentTab = 0;
				wrongTopicTab.setText("高频错题");
				statisticsFragment.setNeedLoad(false);
				wrongTopicFragment.setNeedLoad(false);
				fragmentManager.beginTransaction()
						.replace(R.id.publish_object_fragment, statisticsFragment,
								"S").commit();
			} else if (answerMode.equals("1")) {
				// 隐藏情况 默认进入高频错词
				currentTab = 1;
				situationTab.setVisibility(View.GONE);
				tabLine1.setVisibility(View.GONE);
				tabLine2.setVisibility(View.VISIBLE);
				wrongTopicTab.setText("高频错词");
				wrongTopicTab.setTextColor(getResources().getColor(
						R.color.color_0dc5c5));// 改变字体颜色
				statisticsFragment.setNeedLoad(true);
				wrongTopicFragment.setNeedLoad(true);
				fragmentManager.beginTransaction()
						.replace(R.id.publish_object_fragment, wrongTopicFragment,
								"W").commit();
			}
		}
	}

	/**
	 * 同步fragment数据（注意：必须在版本切换后，type赋值成功后使用，否则数值会出错）
	 */
	private void syncFragmentArgs() {
		// Push the shared selection into each fragment. The chart fragment's grade chart is turned
		// on for any subjectKind except "0".
		statisticsFragment.setWorkTypeId(typeId);
		statisticsFragment.setWorkTypeName(subjectName);
		statisticsFragment.setClassId(classId);

		wrongTopicFragment.setWorkTypeId(typeId);
		wrongTopicFragment.setWorkTypeName(subjectName);
		wrongTopicFragment.setSubjectType(answerMode);
		wrongTopicFragment.setClassId(classId);

		chartFragment.setTypeId(typeId);
		chartFragment.setDataType(subjectName);
		chartFragment.setScoreType(answerMode);
		chartFragment.setClassId(classId);

		if (subjectKind.equals("0")) { // 无题
			chartFragment.setShowGradeChart(false);
		} else {
			chartFragment.setShowGradeChart(true);
		}
	}

	/**
	 * 应用班级数据
	 */
	private void applyClassList() {
		// Scans every class without stopping, so if several ids match, the last match sets the
		// title. If none match, the title keeps the work title and the arrow stays hidden.
		for (int i = 0; i < classList.size(); i++) {
			WorkDetailInfo2 classInfo = classList.get(i);
			if (classId.equals(classInfo.getRemark())) {
				String classTitle = classInfo.getStatus();
				titleText.setText(classTitle);
				arrowCheckBox.setVisibility(View.VISIBLE);
			}
		}
		classAdapter = new CorrectClassAdapter(this, classList);
		classListView.setAdapter(classAdapter);
	}

	/**
	 * Fills scoreText from value. With answerMode "1" the raw value is shown with 分; otherwise it
	 * is shown as a rate through FormatUtil.formatPercent. A blank value shows 暂无 in either form.
	 */
	@Override
	public void onError(String value) {
		if (answerMode.equals("1")) {
			// 平均得分：value 分
			if (FormatUtil.isBlankText(value)) {
				scoreText.setText("平均得分：暂无");
			} else {
				scoreText.setText("平均得分：" + value + "分");
			}
		} else {
			if (FormatUtil.isBlankText(value)) {
				scoreText.setText("平均得分率：暂无");
			} else {
				scoreText.setText("平均得分率：" + FormatUtil.formatPercent(value));
			}
		}

		// For works without questions, this overrides whatever was set above, so the text always
		// reads 暂无.
		if (subjectKind.equals("0")) { // 无题
			scoreText.setText("平均得分率：暂无");
		}
	}

	@Override
	public void onRefreshMessage() {
		super.onRefreshMessage();
		// Hides the network problem banner that loadData shows when offline.
		netProblemView.setVisibility(View.GONE);
	}

	/**
	 * The steps at the end must keep this order: the fragments and fragmentManager have to exist
	 * before loadData, which may call applyWorkTypes at once.
	 */
	@Override
	protected void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.publish_object_root);
		ViewUtils.adaptLayout(rootLayout);

		backButton = (ImageView) findViewById(R.id.include_title_back);
		titleText = (TextView) findViewById(R.id.include_title_title);
		arrowCheckBox = (CheckBox) findViewById(R.id.include_title_cb_arrow);
		descText = (TextView) findViewById(R.id.include_title_des);
		netProblemView = (ViewGroup) findViewById(R.id.net_problem);

		subjectText = (TextView) findViewById(R.id.publish_object_which);
		publishCheckBox = (CheckBox) findViewById(R.id.publish_object_cb);
		scoreText = (TextView) findViewById(R.id.publish_object_which_total_score);

		tabLayout = (LinearLayout) findViewById(R.id.publish_object_tab);
		situationTab = (TextView) findViewById(R.id.publish_object_tab_situation);
		wrongTopicTab = (TextView) findViewById(R.id.publish_object_tab_wrongtopic);
		chartTab = (TextView) findViewById(R.id.publish_object_tab_chart);

		tabLineLayout = (LinearLayout) findViewById(R.id.work_report_details_tab_line);
		tabLine1 = (TextView) findViewById(R.id.publish_object_tab_line1);
		tabLine2 = (TextView) findViewById(R.id.publish_object_tab_line2);
		tabLine3 = (TextView) findViewById(R.id.publish_object_tab_line3);
		fragmentContainer = (FrameLayout) findViewById(R.id.publish_object_fragment);

		subjectPopupView = LayoutInflater.from(this).inflate(
				R.layout.pop_subject_list, null);
		LinearLayout popLayout = (LinearLayout) subjectPopupView
				.findViewById(R.id.pop_subject_ll_root);
		ViewUtils.adaptLayout(popLayout);
		subjectListView = (ListView) subjectPopupView
				.findViewById(R.id.view_subject_list_lv);

		classPopupView = LayoutInflater.from(this).inflate(
				R.layout.pop_correct_class, null);
		LinearLayout classlayout = (LinearLayout) classPopupView
				.findViewById(R.id.ll_root_class_pop);
		ViewUtils.adaptLayout(classlayout);
		classListView = (ListView) classPopupView
				.findViewById(R.id.lv_class_pop);

		initData();
		onRefresh();
		bindListeners();
		loadData();
	}

	/**
	 * Public entry for the class list request. It is only reached from a successful work type
	 * response, with the loading dialog still showing.
	 */
	public void onComplete() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", apiClient.getServiceUid());
		params.put("work_id", workId);

		String url = String.format("%s/spr/mob/tec/work/getCorrectClassList",
				apiClient.getServiceUrl());
		LogUtil.logTagged("AAA", url + "?server_uuid=" + apiClient.getServiceUid()
				+ "&work_id=" + workId);

		// The class list fills the title-bar popup. The callback closes the loading dialog.
		RequestHelper.sendPostRequest(url, params,
				71, this,
				new CorrectClassCallback());
	}

	/**
	 * Every outcome hides the loading dialog that loadNetworkWorkTypes left open, including the
	 * error paths.
	 */
	private class CorrectClassCallback implements RequestHelper.RequestCallback {

		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(PublishObjectActivity.this);
		}

		@Override
		public void onSuccess(Object o, HeadersResponse headersResponse) {
			if (o != null && o instanceof ClassGroupResponse) {
				classListResponse = (ClassGroupResponse) o;
				if (classListResponse.getCode() == 1001) {
					// applyClassList sets both the title bar text and the popup adapter from this
					// list.
					classList = classListResponse.getClasses();
					applyClassList();
					LoadingDialog.hide();
				} else {
					ToastUtils.showToast(PublishObjectActivity.this,
							classListResponse.getMessage());
					LoadingDialog.hide();
				}
			} else {
				ToastUtils.showErrorToast(PublishObjectActivity.this);
				LoadingDialog.hide();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A tab click replaces the container only when the tab changes; clicking the current tab
		// does nothing.
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.include_title_title: // 标题进行班级切换
			// The selected state marks the arrow while the popup is open; onDismiss clears it.
			arrowCheckBox.setSelected(true);
			PopupUtils.showScaledPopup(this, classPopupView, 0, 0, false, true,
					backButton, this, true);
			break;
		case R.id.include_title_des: // 跳转到学生分析界面
			Intent studentsAnalysisIntent = new Intent(this,
					StudentsAnalysisActivity.class);
			studentsAnalysisIntent
					.putExtra("work_id", workId);
			studentsAnalysisIntent.putExtra("class_id",
					classId);
			studentsAnalysisIntent.putExtra("title", title);
			studentsAnalysisIntent.putExtra("answer_type",
					answerType);
			startClearTask(studentsAnalysisIntent);
			break;
		case R.id.publish_object_which:
			publishCheckBox.setSelected(true);
			PopupUtils.showScaledPopup(this, subjectPopupView, 360, 0, false,
					true, subjectText, this, true);
			break;
		case R.id.publish_object_tab_situation: // 选中整体情况
			if (currentTab != 0) {
				currentTab = 0;
				updateTabStyle(currentTab);
				fragmentManager.beginTransaction()
						.replace(R.id.publish_object_fragment, statisticsFragment, "S")
						.commit();
			}
			break;
		case R.id.publish_object_tab_wrongtopic: // 选中高频错题
			if (currentTab != 1) {
				currentTab = 1;
				updateTabStyle(currentTab);
				fragmentManager.beginTransaction()
						.replace(R.id.publish_object_fragment, wrongTopicFragment, "W")
						.commit();
			}
			break;
		case R.id.publish_object_tab_chart: // 选中分布统计
			if (currentTab != 2) {
				currentTab = 2;
				updateTabStyle(currentTab);
				fragmentManager.beginTransaction()
						.replace(R.id.publish_object_fragment, chartFragment, "C")
						.commit();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_object);
	}

	@Override
	public void onDismiss() {
		PopupUtils.dismissPopup(this);
		publishCheckBox.setSelected(false);
		arrowCheckBox.setSelected(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long idd) {
		switch (parent.getId()) {
		case R.id.view_subject_list_lv: // 切换版本对应的Fragment
			PopupUtils.dismissPopup(this); // 收起popup
			subjectText.setText(workTypeList.get(position).getTypeTitle());
			typeId = workTypeList.get(position).getTypeId();
			subjectName = workTypeList.get(position).getTypeTitle();
			answerMode = workTypeList.get(position).getIsSpoken();
			subjectKind = workTypeList.get(position).getHasQuestions(); // 无题0，有题1

			WorkHelpFileInfo workHelpFileInfo = workTypeList.get(position).getWorkHelpFileInfo();
			statisticsFragment.setFileInfo(workHelpFileInfo);
			chartFragment.setWorkFile(workHelpFileInfo);

			// The fragments get the new type here, before any replace or reload below.
			syncFragmentArgs();
			LogUtil.logTagged("SubjectList", "position:" + position + " typeId:"
					+ typeId);

			// Works without questions always end on the chart tab. The chart fragment is only
			// refreshed in place if it is already showing; otherwise it replaces the current
			// fragment.
			if (subjectKind.equals("0")) { // 无题
				tabLayout.setVisibility(View.GONE);
				tabLineLayout.setVisibility(View.GONE);
				if (currentTab != 2) {
					fragmentManager
							.beginTransaction()
							.replace(R.id.publish_object_fragment, chartFragment,
									"C").commit();
				} else {
					loadTabData(currentTab);
				}
				currentTab = 2;
			} else if (subjectKind.equals("1")) { // 有题
				tabLayout.setVisibility(View.VISIBLE);
				tabLineLayout.setVisibility(View.VISIBLE);
				// Trace: on tab 0, picking a type with answerMode "0" reloads the situation
				// fragment in place. Picking one with answerMode "1" moves to tab 1, hides the
				// situation tab and swaps in wrongTopicFragment.
				if (currentTab == 0) { // 整体情况
					if (answerMode.equals("0")) {
						loadTabData(currentTab);
					} else if (answerMode.equals("1")) {
						currentTab = 1;
						// 隐藏情况 默认进入高频错词
						situationTab.setVisibility(View.GONE);
						tabLine1.setVisibility(View.GONE);
						tabLine2.setVisibility(View.VISIBLE);
						wrongTopicTab.setText("高频错词");
						wrongTopicTab.setTextColor(getResources().getColor(
								R.color.color_0dc5c5));// 改变字体颜色
						fragmentManager
								.beginTransaction()
								.replace(R.id.publish_object_fragment,
										wrongTopicFragment, "W").commit();
					}
				} else if (currentTab == 1) { // 高频错题
					if (answerMode.equals("0")) {
						situationTab.setVisibility(View.VISIBLE);
						tabLine1.setVisibility(View.INVISIBLE);
						situationTab.setTextColor(getResources().getColor(
								R.color.color_7b7a7a));
						loadTabData(currentTab);
					} else if (answerMode.equals("1")) {
						situationTab.setVisibility(View.GONE);
						tabLine1.setVisibility(View.GONE);
						wrongTopicTab.setText("高频错词");
						loadTabData(currentTab);
					}
				} else if (currentTab == 2) { // 分布统计
					// From the chart tab, answerMode "0" keeps the chart and restores the
					// situation tab. answerMode "1" has no situation tab and forces tab 1 with
					// wrongTopicFragment.
					if (answerMode.equals("0")) {
						situationTab.setVisibility(View.VISIBLE);
						tabLine1.setVisibility(View.INVISIBLE);
						tabLine2.setVisibility(View.INVISIBLE);
						tabLine3.setVisibility(View.VISIBLE);
						situationTab.setTextColor(getResources().getColor(
								R.color.color_7b7a7a));
						wrongTopicTab.setTextColor(getResources().getColor(
								R.color.color_7b7a7a));
						chartTab.setTextColor(getResources().getColor(
								R.color.color_0dc5c5));// 改变字体颜色
						wrongTopicTab.setText("高频错题");
						loadTabData(currentTab);
					} else if (answerMode.equals("1")) {
						currentTab = 1;
						situationTab.setVisibility(View.GONE);
						tabLine1.setVisibility(View.GONE);
						tabLine2.setVisibility(View.VISIBLE);
						tabLine3.setVisibility(View.INVISIBLE);
						wrongTopicTab.setText("高频错词");
						wrongTopicTab.setTextColor(getResources().getColor(
								R.color.color_0dc5c5));// 改变字体颜色
						chartTab.setTextColor(getResources().getColor(
								R.color.color_7b7a7a));
						fragmentManager
								.beginTransaction()
								.replace(R.id.publish_object_fragment,
										wrongTopicFragment, "W").commit();
					}
				}
			}
			break;

		// classList is only set after the class list request succeeds; position indexes it
		// directly.
		case R.id.lv_class_pop: // 切换班级对应的Fragment
			PopupUtils.dismissPopup(this); // 收起popup
			titleText.setText(classList.get(position).getStatus());
			// classId is updated before loadTabData so that syncFragmentArgs passes the new class
			// to the fragment being reloaded.
			classId = classList.get(position).getRemark();
			loadTabData(currentTab);
			break;
		default:
			break;
		}
	}
}
