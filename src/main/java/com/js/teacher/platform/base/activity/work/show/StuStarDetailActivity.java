/*
 * Shows one student's star-level homework report under two tabs, a situation fragment and a chart
 * fragment, with a popup for picking another star type. initViews reads the intent extras, wires
 * listeners and adds the situation fragment, which receives the handler. Its message 1 makes the
 * activity call loadData, which fetches the detail over the network or, when offline, from the
 * cache. Either source ends in showStarDetail, which fills the header and popup list and passes
 * the data to the situation fragment; a successful request also writes the cache through
 * ConditionalRouterH. Picking a different type in the popup changes starWorkId and reloads the
 * activity data and any fragments already created.
 */
package com.js.teacher.platform.base.activity.work.show;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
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
import com.js.teacher.platform.base.adapter.SubjectAdapter;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.routing.ConditionalRouterH;
import com.js.teacher.platform.base.correct.StuStarChartFragment;
import com.js.teacher.platform.base.correct.StuStarSituationFragment;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.MenuInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.HomeworkReportResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 显示作业报告详情
 * 
 */

public class StuStarDetailActivity extends BaseActivity implements
																					PopupWindow.OnDismissListener {
	/**
	 * Entries of the type popup; replaced on each showStarDetail and indexed by position in the
	 * popup click listener.
	 */
	private ArrayList<MenuInfo> starMenuItems;
	/**
	 * Latest report, set by the request callback or the cache read just before showStarDetail
	 * runs.
	 */
	private HomeworkReportResponse starDetail;
	
	private String workId, starWorkId, studentId, starId, starName;
	private String answerType;
	private TextView titleText;
	private ImageView backButton;
	private RelativeLayout whichGroup;
	private LinearLayout netProblemView;
	private TextView whichText;
	private CheckBox whichCheckBox;
	private ListView popupListView;
	private TextView situationTab, chartTab;
	private TextView situationIndicator, chartIndicator;
	private View popupView;
	private TextView totalScoreText;
	private FragmentManager fragmentManager;
	private FrameLayout fragmentContainer;
	private StuStarSituationFragment situationFragment;
	private StuStarChartFragment chartFragment;
	/**
	 * Tab ids compared with currentTab; the fragment modes passed to switchFragment are 1 and 2
	 * instead.
	 */
	private int TAB_SITUATION = 0, TAB_CHART = 1;
	private int fragmentMode;// 1为情况页、2为图表页
	/**
	 * Starts on the situation tab, matching the first switchFragment call in initViews.
	 */
	private int currentTab = TAB_SITUATION;

	/**
	 * Message 1 comes from the situation fragment. When online, loadData only starts a request, so
	 * fillStatistics runs at once with whatever starDetail already holds, and showStarDetail fills
	 * it again when the new data arrives.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadData();
				situationFragment.fillStatistics(starDetail, starName);
				break;

			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Each fragment is created and added on first use, then only shown or hidden, so switching
	 * tabs keeps its state. For example, the first chart tab click finds chartFragment null,
	 * creates and adds it and hides the situation fragment; later clicks just switch visibility. A
	 * mode other than 1 or 2 commits an empty transaction.
	 */
	private void switchFragment(Fragment fragment, int mode) {
		fragmentMode = mode;
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		switch (mode) {
		case 1:
			if (fragment == null) {
				situationFragment = new StuStarSituationFragment();
				// The handler lets the fragment ask the activity to load and fill data through
				// message 1.
				situationFragment.setHandler(handler);

				Bundle b = new Bundle();
				b.putString(
						"student_id", studentId);
				b.putString(
						"work_id", workId);
				b.putString(
						"work_type", "1");
				b.putString("type_id", starWorkId);
				b.putString("answer_type",answerType);
				situationFragment.setArguments(b);

				transaction.add(R.id.act_stu_star_detail_fragment,
						situationFragment);
			} else {
				transaction.show(situationFragment);
			}

			if (chartFragment != null) {
				transaction.hide(chartFragment);
			}
			break;
		case 2:
			if (fragment == null) {
				chartFragment = new StuStarChartFragment();

				Bundle b = new Bundle();
				b.putString("mStrWorkId", workId);
				b.putString("mStrStarId", starId);
				b.putString("mStrStudentId", studentId);
				chartFragment.setArguments(b);

				transaction.add(R.id.act_stu_star_detail_fragment,
						chartFragment);
			} else {
				transaction.show(chartFragment);
			}

			if (situationFragment != null) {
				transaction.hide(situationFragment);
			}
			break;
		}

		transaction.commit();
	}

	/**
	 * Keeps the request parameters so a successful response is cached under the same keys
	 * loadStarDetailLocal reads with.
	 */
	class StarDetailCallback implements RequestHelper.RequestCallback {
		private Map<String, String> params;

		public StarDetailCallback(Map<String, String> params) {
			this.params = params;
		}

		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(StuStarDetailActivity.this);
			// Passing null hides the fragment container.
			showStarDetail(null);
		}

		@Override
		public void onSuccess(Object response, HeadersResponse headersResponse) {
			LoadingDialog.hide();
			// A null or wrongly typed response only toasts; the container and earlier data are
			// left as they were.
			if (response == null
					|| !(response instanceof HomeworkReportResponse)) {
				ToastUtils.showErrorToast(StuStarDetailActivity.this);
				LoadingDialog.hide();
				return;
			}

			starDetail = (HomeworkReportResponse) response;
			// Code 1001 is handled as success; starDetail is assigned first because showStarDetail
			// passes that field to the fragment.
			if (starDetail.getCode() == 1001) {
				showStarDetail(starDetail);
				String json = starDetail.getJson();
				// 写缓存
				ConditionalRouterH.dispatch(
						StuStarDetailActivity.this, params, json);
			} else {
				// 请求失败，提示服务端返回的信息
				ToastUtils.showToast(StuStarDetailActivity.this,
						starDetail.getMessage());
			}
			LoadingDialog.hide();
		}
	}

	/**
	 * Null hides the fragment container. Otherwise it sets the type name, with a fixed label when
	 * starName is null, shows the score as a percent or 0% when blank, rebuilds the popup list and
	 * hands the data to the situation fragment.
	 */
	private void showStarDetail(HomeworkReportResponse responseInfo) {

		if (responseInfo == null) {
			fragmentContainer.setVisibility(View.GONE);
		} else {

			fragmentContainer.setVisibility(View.VISIBLE);

			if (starName != null) {
				whichText.setText(starName);
			} else {
				whichText.setText("星级题");
			}
			String score = responseInfo.getWorkScore();
			if (FormatUtil.isBlankText(score)) {
				totalScoreText.setText("0%");
			} else {
				totalScoreText.setText(FormatUtil.formatPercent(score));
			}

			starMenuItems = new ArrayList<MenuInfo>();
			starMenuItems = responseInfo.getStarTypes();

			if (starMenuItems != null && starMenuItems.size() != 0) {
				SubjectAdapter menuAdapter = new SubjectAdapter(this,
						starMenuItems);
				popupListView.setAdapter(menuAdapter);
			} else {
				// With no types returned, a single entry for the current star is built and shown
				// in the popup list.
				starMenuItems = new ArrayList<MenuInfo>();
				MenuInfo menuInfo = new MenuInfo();
				menuInfo.setName(starName);
				menuInfo.setId(starId);
				starMenuItems.add(menuInfo);
				popupListView.setAdapter(new SubjectAdapter(this,
						starMenuItems));
			}

			// Uses the field starDetail rather than responseInfo; each caller that passes a
			// response sets the field to that same response first.
			situationFragment.fillStatistics(starDetail, starName);
		}
	}

	/**
	 * Reads the ids and names for this report from the intent; must run before buildParams or
	 * either fragment is created, since both use these values.
	 */
	private void onComplete() {
		Intent i = getIntent();

		workId = i.getStringExtra("workId");
		starWorkId = i.getStringExtra("starWorkId");
		studentId = i.getStringExtra("studentId");
		starId = i.getStringExtra("starId");
		starName = i.getStringExtra("starName");
		answerType = i.getStringExtra("answer_type");
	}

	private void onRefresh() {
		// The checkbox is disabled, so only code changes its state.
		whichCheckBox.setEnabled(false);
		// 点击事件
		backButton.setOnClickListener(this);
		whichGroup.setOnClickListener(this);
		situationTab.setOnClickListener(this);
		chartTab.setOnClickListener(this);
		
		popupListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Name and starId are taken from the entry even when the selection matches
						// the current one and no reload follows.
						starName = starMenuItems.get(position).getName();
						starId = starMenuItems.get(position).getStarId();
						String selectedId = starMenuItems.get(position).getId();
						
						PopupUtils.dismissPopup(StuStarDetailActivity.this);
						// Comparing ids avoids a reload when the current type is picked again.
						if (FormatUtil.isEqual(selectedId, starWorkId)) {// 没有改变subject不执行刷新操作
							return;
						} else {// 改变subject执行刷新操作
							starWorkId = selectedId;
						}
						loadData();

						// Every fragment already created is refreshed, whether visible or hidden.
						if (chartFragment != null) {
							chartFragment.loadData(starId, studentId);
						}
						if (situationFragment != null) {
							situationFragment.setTypeId(starWorkId);
						}
					}
				});
	}

	/**
	 * The same map is the request body and the cache key, so online and offline lookups use
	 * identical keys.
	 */
	private Map<String, String> buildParams(String uuid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", uuid);
		params.put("work_id", workId);
		params.put("star_work_id", starWorkId);
		params.put("student_id", studentId);
		LogUtil.logTagged("getParam", "server_uuid=" + uuid + "&work_id="
				+ workId + "&star_work_id=" + starWorkId + "&student_id="
				+ studentId);
		return params;
	}

	/**
	 * The chosen tab gets the highlight color and a visible indicator; the other indicator is
	 * INVISIBLE, so it keeps its layout space.
	 */
	private void updateTabStyle(int newTab) {
		if(newTab == TAB_SITUATION) {
			chartTab.setTextColor(ContextCompat.getColor(this, R.color.color_7e7e7e));
			situationTab.setTextColor(ContextCompat.getColor(this, R.color.color_0dc5c5));
			situationIndicator.setVisibility(View.VISIBLE);
			chartIndicator.setVisibility(View.INVISIBLE);
		}else {
			chartTab.setTextColor(ContextCompat.getColor(this, R.color.color_0dc5c5));
			situationTab.setTextColor(ContextCompat.getColor(this, R.color.color_7e7e7e));
			situationIndicator.setVisibility(View.INVISIBLE);
			chartIndicator.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The dialog shown here is hidden by StarDetailCallback on every outcome.
	 */
	private void requestStarDetail(String uuid) {
		LoadingDialog.show(this);
		Map<String, String> params = buildParams(uuid);
		String requestUrl = apiClient.getServiceUrl()
				+ "/spr/mob/tec/work/starWorkDetail";
		RequestHelper.sendPostRequest(requestUrl, params,
				32, this,
				new StarDetailCallback(params));
	}

	/**
	 * With nothing cached, the screen keeps its current content.
	 */
	private void loadStarDetailLocal(String uuid) {
		starDetail = WorkCacheStore.getStarWorkDetail(
				this, buildParams(uuid));
		if (starDetail != null) {
			showStarDetail(starDetail);
		}
	}

	/**
	 * Network state is checked on each call, so one call may reach the server and the next read
	 * the cache.
	 */
	private void loadData() {
		String uuid = apiClient.getServiceUid();
		if (NetworkUtil.isNetworkAvailable(this)) {
			netProblemView.setVisibility(View.GONE);
			requestStarDetail(uuid);
		} else {
			netProblemView.setVisibility(View.VISIBLE);
			loadStarDetailLocal(uuid);
		}
	}

	@Override
	public void onRefreshMessage() {
		super.onRefreshMessage();
		// Hides the network problem view after the base refresh; data is not reloaded here.
		netProblemView.setVisibility(View.GONE);
	}

	@Override
	protected void initViews() {
		ViewUtils.adaptLayout((RelativeLayout) findViewById(R.id.act_stu_star_detail_rl_root));
		backButton = (ImageView) findViewById(R.id.include_title_back);
		titleText = (TextView) findViewById(R.id.include_title_title);
		titleText.setText(R.string.work_report_detail_title);
		netProblemView = (LinearLayout) findViewById(R.id.act_stu_star_detail_net_problem);
		// popupWindow
		whichText = (TextView) findViewById(R.id.act_stu_star_detail_tv_which);
		whichGroup = (RelativeLayout) findViewById(R.id.act_stu_star_detail_rl_which_group);
		whichCheckBox = (CheckBox) findViewById(R.id.act_stu_star_detail_cb_which);
		totalScoreText = (TextView) findViewById(R.id.act_stu_star_detail_tv_which_total_score);
		// chart
		situationTab = (TextView) findViewById(R.id.act_stu_star_detail_tv_tab_situation);
		chartTab = (TextView) findViewById(R.id.act_stu_star_detail_tv_tab_chart);
		situationIndicator = (TextView) findViewById(R.id.act_stu_star_detail_tv_tab_line1);
		chartIndicator = (TextView) findViewById(R.id.act_stu_star_detail_tv_tab_line2);
		fragmentContainer = (FrameLayout) findViewById(R.id.act_stu_star_detail_fragment);

		popupView = LayoutInflater.from(this).inflate(
				R.layout.pop_subject_list, null);
		ViewUtils
				.adaptLayout((LinearLayout) popupView
						.findViewById(R.id.pop_subject_ll_root));
		popupListView = (ListView) popupView
				.findViewById(R.id.view_subject_list_lv);

		// onComplete must run before switchFragment, whose fragment arguments come from the intent
		// values, and onRefresh wires the popup before any data fills it.
		onComplete();
		onRefresh();
		switchFragment(situationFragment, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_back:
			this.finish();
			break;
		case R.id.act_stu_star_detail_rl_which_group:
			// setSelected, not setChecked, marks the open state; onDismiss clears it.
			whichCheckBox.setSelected(true);
			PopupUtils.showAnchoredPopup(this, popupView, whichText, false,
					this, true);
			break;
			case R.id.act_stu_star_detail_tv_tab_situation :
				// Clicking the tab already shown does nothing.
				if(currentTab != TAB_SITUATION){
					currentTab = TAB_SITUATION;
					updateTabStyle(currentTab);
					switchFragment(situationFragment, 1);
				}
				break;
			case R.id.act_stu_star_detail_tv_tab_chart :
				if(currentTab != TAB_CHART){
					currentTab = TAB_CHART;
					updateTabStyle(currentTab);
					switchFragment(chartFragment, 2);
				}
				 break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_star_detail);
	}

	@Override
	public void onDismiss() {
		PopupUtils.dismissPopup(StuStarDetailActivity.this);
		whichCheckBox.setSelected(false);
	}
}
