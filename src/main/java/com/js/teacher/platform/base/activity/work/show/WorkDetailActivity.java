package com.js.teacher.platform.base.activity.work.show;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.WorkDetailClassAdapter;
import com.js.teacher.platform.base.activity.work.assign.PublishAndForwardActivity;
import com.js.teacher.platform.base.routing.ConditionalRouterJ;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.NoScrollListView;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.EmptyResultResponse;
import com.js.teacher.platform.response.SubjectDetailResponse;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.CourseKeyInfo;
import com.js.teacher.platform.model.LessonInfo3;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.FormatUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WorkDetailActivity extends BaseActivity implements PopSelectTimeActivity.TimeSelectListener {

	private RelativeLayout rootLayout;
	private RelativeLayout titleLayout;
	private ImageView backButton;
	private TextView titleText;
	private ImageView forwardButton;
	private LinearLayout netUnconnectLayout;
	private RelativeLayout endTimeLayout;
	private RelativeLayout helpLayout;
	private RelativeLayout detailLayout;
	private TextView stateEndText;
	private TextView subjectText;
	private TextView workTitleText;
	private TextView descriptionText;
	private TextView answerPublicText;
	private TextView endTimeText;
	private TextView createTimeText;
	private NoScrollListView publishList;

	private String workId;
	private String hasPublish;
	private String answerType;
	//作业数据
	private LessonInfo3 workDetail;
	private WorkDetailClassAdapter adapter;
	//班级列表
	private ArrayList<CourseKeyInfo> classItems;
	private View popTitleView;
	private TextView popTitleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_detail);
	}
	
	/**将相同的班级合并，cover显示整个题目*/
	private ArrayList<CourseKeyInfo> mergeSameClasses(ArrayList<CourseKeyInfo> items) {
		ArrayList<CourseKeyInfo> contents = new ArrayList<CourseKeyInfo>();
		// Null items throws; an empty list returns an empty list. The order of first appearance is
		// kept.
		for (int i = 0; i < items.size(); i++) {
			CourseKeyInfo itemInfo = items.get(i);
			// Merging relies on CourseKeyInfo.equals: a later item equal to one already kept adds
			// nothing new and only appends its cover, space-separated, to the kept item, so "A"
			// then "B" gives "A B". The kept item is changed in place, so the caller's list
			// elements are mutated too.
			if (!contents.contains(itemInfo)) {
				contents.add(itemInfo);
			} else {
				// Every kept entry equal to itemInfo gets the cover appended, though contains()
				// above means at most one such entry exists.
				for (int j = 0; j < contents.size(); j++) {
					CourseKeyInfo ConItemInfo = contents.get(j);
					if (ConItemInfo.equals(itemInfo)) {
						String title = ConItemInfo.getCover() + " " + itemInfo.getCover();
						ConItemInfo.setCover(title);
					}
				}
			}

		}
		return contents;
	}

	/**绑定作业数据*/
	private void bindWorkDetail(LessonInfo3 workDetail,ArrayList<CourseKeyInfo> classItems) {
		// Each field is set only when non-empty, so a missing value leaves the layout's default
		// text in place rather than blanking it.
		if (!TextUtils.isEmpty(workDetail.getTitle())) {
			subjectText.setText(workDetail.getTitle());
		}
		if (!TextUtils.isEmpty(workDetail.getSubtitle())) {
			createTimeText.setText(workDetail.getSubtitle());
		}
		if (!TextUtils.isEmpty(workDetail.getCover())) {
			endTimeText.setText(workDetail.getCover());
		}
        if(!TextUtils.isEmpty(workDetail.getAuthor())){
        	workTitleText.setText(workDetail.getAuthor());
        }
		// The raw value is kept in answerType even when empty, because the class item click
		// forwards it as "answer_type".
		answerType = workDetail.getUpdateTime();
		if (!TextUtils.isEmpty(answerType)) {
			answerPublicText.setText(answerType);
		}
        if (!TextUtils.isEmpty(workDetail.getDuration())) {
			descriptionText.setText(workDetail.getDuration());
		}

		// Only a count of 1 shows the closed label; every other value hides it.
		switch (workDetail.getCount()) {
		case 1:
			stateEndText.setText("已截止");
			stateEndText.setVisibility(View.VISIBLE);
			break;

		default:
			stateEndText.setVisibility(View.GONE);
			break;
		}
		adapter = new WorkDetailClassAdapter(this, classItems);
		publishList.setAdapter(adapter);

	}
	
	/**修改结束时间*/
	private void updateEndTime(final String time){
		LoadingDialog.show(this);
		final Map<String,String> params = new HashMap<String,String>();
		params.put("server_uuid", apiClient.getServiceUid());
		params.put("work_id", workId);
		params.put("end_time", time);
		String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/updateEndTime";
		RequestHelper.sendPostRequest(url, params, 56, this,new RequestHelper.RequestCallback(){

			@Override
			public void onFailure() {
				ToastUtils.showErrorToast(WorkDetailActivity.this);
				LoadingDialog.hide();
			}

			@Override
			public void onSuccess(Object data, HeadersResponse responseHeaders) {
				if (data != null && data instanceof EmptyResultResponse) {
					EmptyResultResponse result = (EmptyResultResponse) data;
					// 1001 is the success code checked by both requests here; the end time shown
					// changes only after the server accepts it, and any other code shows the
					// server's message.
					if (result.getCode() == 1001) {
						endTimeText.setText(time);
						ToastUtils.showToast(WorkDetailActivity.this,"保存成功");
					} else {
						ToastUtils.showToast(WorkDetailActivity.this,result.getMessage());
					}
				} else {
					ToastUtils.showErrorToast(WorkDetailActivity.this);
				}
				// The dialog is hidden on every path of both callbacks, so each show() gets one
				// hide().
				LoadingDialog.hide();
			}
			
		});
	}
	
	/**有网络时加载网络数据，否则显示缓存数据*/
	private void onComplete() {
		// Offline, the no-network bar is shown and cached data is used; if nothing is cached the
		// views keep their defaults.
		if (networkAvailable) {
			netUnconnectLayout.setVisibility(View.GONE);
		    loadNetDetail();
		} else {
			netUnconnectLayout.setVisibility(View.VISIBLE);
		    onRefresh();
		}
	}

	/**获取cache data*/
	private void onRefresh() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("work_id", workId);
		params.put("server_uuid", apiClient.getServiceUid());
		SubjectDetailResponse workDetailResponse = WorkCacheStore.getWorkDetail(this,params);
		// A null response means nothing was cached for this work, so no binding happens and
		// workDetail stays null.
		if (workDetailResponse != null) {
			workDetail = workDetailResponse.getSubject();
			classItems = workDetailResponse.getClassList();
			// The list is replaced by the merged copy because the item click handler indexes
			// classItems by adapter position; both must hold the same list or positions would
			// point at the wrong class.
			classItems = mergeSameClasses(classItems);
			bindWorkDetail(workDetail,classItems);
		}
	}

	/**获取net data*/
	private void loadNetDetail() {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("work_id", workId);
		params.put("server_uuid", apiClient.getServiceUid());
		
		String workDetailUrl = apiClient.getServiceUrl()+ "/spr/mob/tec/work/workDetail";
		LogUtil.logTagged("getNetData", workDetailUrl+"?"+"server_uuid="+apiClient.getServiceUid()+"&work_id="+workId);
		LoadingDialog.show(this);
		RequestHelper.sendPostRequest(workDetailUrl, params, 5, this, new RequestHelper.RequestCallback() {

			@Override
			public void onSuccess(Object data,
					HeadersResponse responseHeaders) {
				if (data != null && data instanceof SubjectDetailResponse) {
					SubjectDetailResponse subjectDetail = (SubjectDetailResponse) data;
					if (subjectDetail.getCode() == 1001) {
						workDetail = subjectDetail.getSubject();
						classItems = subjectDetail.getClassList();
						//保存数据
						ConditionalRouterJ.dispatch(WorkDetailActivity.this, params, subjectDetail.getJson());
						// Merging runs after the raw response is handed to the router, so what is
						// passed on comes from the server's JSON, not the merged list.
						classItems = mergeSameClasses(classItems);
						bindWorkDetail(workDetail, classItems);
					} else {
						ToastUtils.showToast(WorkDetailActivity.this,subjectDetail.getMessage());
					}
				} else {
					ToastUtils.showErrorToast(WorkDetailActivity.this);
				}
				LoadingDialog.hide();
			}

			@Override
			public void onFailure() {
				ToastUtils.showErrorToast(WorkDetailActivity.this);
				LoadingDialog.hide();
			}
		});
	}

	@Override
	public void onRefreshMessage() {
		super.onRefreshMessage();
		// A refresh message hides the no-network bar without reloading the data.
		netUnconnectLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initViews() {
		rootLayout = (RelativeLayout)findViewById(R.id.work_detail_root);
        ViewUtils.adaptLayout(rootLayout);
        
		titleLayout = (RelativeLayout) findViewById(R.id.work_detail_title);
		backButton = (ImageView) findViewById(R.id.include_title_back);
		titleText = (TextView) findViewById(R.id.include_title_title);
		forwardButton = (ImageView) findViewById(R.id.include_iv_forward);
		netUnconnectLayout = (LinearLayout) findViewById(R.id.work_detail_net_unconnect);
		endTimeLayout = (RelativeLayout) findViewById(R.id.work_details_end_time);
		helpLayout = (RelativeLayout) findViewById(R.id.work_details_help);
		detailLayout = (RelativeLayout) findViewById(R.id.work_details_detail);
		stateEndText = (TextView) findViewById(R.id.work_details_tv_state_end);
		subjectText = (TextView) findViewById(R.id.work_details_subject);
		workTitleText = (TextView) findViewById(R.id.work_details_tv_work_title);
		descriptionText = (TextView) findViewById(R.id.work_details_tv_work_description);
		answerPublicText = (TextView) findViewById(R.id.work_details_tv_answer_public);
		endTimeText = (TextView) findViewById(R.id.work_details_tv_end_time);
		createTimeText = (TextView) findViewById(R.id.work_details_tv_creat_time);
		publishList = (NoScrollListView) findViewById(R.id.work_detail_publish_list);
		
		//标题气泡
		popTitleView = LayoutInflater.from(this).inflate(R.layout.pop_total_work_title, null);
		popTitleText = (TextView) popTitleView.findViewById(R.id.total_title_tv);
		LinearLayout popTitleViewLayout = (LinearLayout) popTitleView.findViewById(R.id.pop_total_work_title_root);
		ViewUtils.adaptLayout(popTitleViewLayout);
		
		// The intent is read first because onComplete needs workId for both the network and cache
		// requests.
		readIntent();
		// initTitle hides the closed label, so it runs before onComplete, whose cache path binds
		// synchronously and may show the label again.
		initTitle();
		onComplete();
		bindListeners();
	}

	private void bindListeners() {
		endTimeLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		workTitleText.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		publishList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WorkDetailActivity.this,PublishObjectActivity.class);
				intent.putExtra("work_id", workId);
				// classItems is null until data loads, but the list has no adapter before then, so
				// no click can reach here first.
				intent.putExtra("class_id", classItems.get(position).getSubjectId());
				intent.putExtra("title", classItems.get(position).getTitle()+" "+classItems.get(position).getCover());
				intent.putExtra("answer_type", answerType);
				startClearTask(intent);
			}
		});
	}

	private void initTitle() {
		titleText.setText(R.string.work_detail);
		stateEndText.setVisibility(View.GONE);
	}

	private void readIntent() {
		Intent intent = getIntent();
		workId = intent.getStringExtra("work_id");
		hasPublish = intent.getStringExtra("has_publish");
	}
	
	/**发布与转发*/
	private void openPublishAndForward(){
		Intent intent = new Intent(WorkDetailActivity.this,PublishAndForwardActivity.class);
		intent.putExtra("work_id", workId);
		intent.putExtra("type", "1");
		startClearTask(intent);
	}
	
	private void openWorkHelp(){
		// Help opens only when data has loaded and level is 1; before loading, workDetail is null
		// and the toast is shown.
		if (workDetail != null && workDetail.getLevel() == 1) {
			Intent intent = new Intent(WorkDetailActivity.this,
					WorkHelpActivity.class);
			intent.putExtra("work_id", workId);
			intent.putExtra("has_publish", hasPublish);
			startClearTask(intent);
		}else{
			ToastUtils.showToast(WorkDetailActivity.this, "没有作业帮助");
		}
		
	}

	private void selectEndTime() {
		// The picker reports back through a static listener, so this must be set before the picker
		// starts.
		PopSelectTimeActivity.timeSelectListener = this;
		Intent intent = new Intent(WorkDetailActivity.this,PopSelectTimeActivity.class);
		startClearTask(intent);
	}

	private void openDetailWebView(){
		Intent intent = new Intent(WorkDetailActivity.this,PublishWorkDetailWebViewActivity.class);
		intent.putExtra("workId", workId);
		startClearTask(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();// backButton
			break;
		case R.id.include_iv_forward:
			openPublishAndForward();
			break;
		case R.id.work_details_tv_work_title:
			// The bubble with the full title shows only for titles longer than 10 characters, and
			// only after data has loaded; shorter ones are assumed to fit in the view.
			if(workDetail != null && workDetail.getAuthor() != null && workDetail.getAuthor().length() > 10){
				PopupUtils.showPopupAtAnchor(WorkDetailActivity.this, popTitleView, workTitleText, false, new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						PopupUtils.dismissPopup(WorkDetailActivity.this);
					}
				});
				// The text is set after the popup is shown, which works because the popup holds
				// the same view instance.
				popTitleText.setText(workDetail.getAuthor());
			}
			break;
		case R.id.work_details_end_time:
			selectEndTime();
			break;
		case R.id.work_details_help:
			openWorkHelp();
			break;
		case R.id.work_details_detail:
			openDetailWebView();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeSelected(Calendar calendar) {
		// A time before now is refused locally and no request is sent; an equal or later time is
		// formatted and saved.
		if(calendar.before(Calendar.getInstance())){
			ToastUtils.showToast(WorkDetailActivity.this, "不能小于当前时间");
		}else{
			String endDate = FormatUtil.formatDateTime(calendar);
			updateEndTime(endDate);
		}
		
	}

}
