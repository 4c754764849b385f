/*
 * Shows one work's assignments, grouped by textbook, in an always-expanded list, with a publish
 * button labelled with the stored unpublished count. When pageFrom is 1 and the network is up, the
 * detail is fetched from the server, the count is reset to the server total and the local rows are
 * replaced; otherwise the locally stored summary is shown. The adapter reports removals through
 * updateHandler, which lowers the stored count and relabels the button. Back with pageFrom 1 opens
 * a three-button dialog: save posts JSON built from the local rows, give up deletes them and
 * returns home, close only dismisses it.
 */
package com.js.teacher.platform.base.activity.work.assign;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.UnpublishWorkDetailAdapter;
import com.js.teacher.platform.base.activity.work.show.HomeActivity;
import com.js.teacher.platform.base.storage.UnpublishedWorkDao;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.model.AttachmentInfo;
import com.js.teacher.platform.model.AnswerInfo;
import com.js.teacher.platform.model.ExerciseInfo3;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.TextBookVersionInfo;
import com.js.teacher.platform.model.UnitInfo2;
import com.js.teacher.platform.model.WorkStatusListInfo;
import com.js.teacher.platform.response.ResultOnlyResponse2;
import com.js.teacher.platform.response.TopicOverviewResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未发送的作业信息
 */
public class UnpublishWorkDetailListActivity extends BaseActivity{

	// 返回
	private ImageView backImage;
	// 标题
	private TextView titleText;
	// 布置更多
	private ImageView assignMoreIcon;

	// 网络错误布局
	private LinearLayout netProblemLayout;

	// 发布
	private TextView publishButton;

	/**
	 * Each group is a textbook entry from the unpublished, published and draft lists of
	 * workStatusInfo; refreshGroups keeps every group expanded.
	 */
	private ExpandableListView workListView;
	
	// 作业信息对象
	private WorkStatusListInfo workStatusInfo;

	// 跳转类型
	private int pageFrom;

	// 传入的作业id
	private String workId;
	
	// 列表更新
	private Handler updateHandler;
	/**
	 * Built anew by each showExitDialog call; the dialog buttons route their clicks to onClick,
	 * which dismisses this instance.
	 */
	private AlertDialog exitDialog;
	
	/**
	 * 加载界面元素
	 */
	@Override
	protected void initViews(){
		RelativeLayout rl = (RelativeLayout) this
				.findViewById(R.id.act_unpublish_detail_rl_root);
		ViewUtils.adaptLayout(rl);

		backImage = (ImageView) findViewById(R.id.act_unpublish_detail_iv_back);
		titleText = (TextView) findViewById(R.id.act_unpublish_detail_tv_title);
		assignMoreIcon = (ImageView) findViewById(R.id.act_unpublish_detail_iv_assign_more);
		netProblemLayout = (LinearLayout) findViewById(R.id.act_unpublish_detail_net_problem);
		publishButton = (TextView) findViewById(R.id.act_unpublish_detail_tv_publish);
		workListView = (ExpandableListView) findViewById(R.id.act_unpublish_detail_work_list);
		workListView.setGroupIndicator(null);
		// Returning true consumes every group click, so no group can collapse and the expansion
		// set in refreshGroups stays.
		workListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		
		titleText.setText(R.string.work_detail_list_title);

		// The adapter receives this handler. Each message's what is subtracted from the stored
		// count: what = 2 lowers a total of 5 to 3, and the button then reads "(3)".
		updateHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				UnpublishedWorkDao.accumulateCount(UnpublishWorkDetailListActivity.this, 0 - msg.what);
				updatePublishButton();
			}
		};
		
		backImage.setOnClickListener(this);
		assignMoreIcon.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		
		// The extras must be read before loadData, since loadData branches on pageFrom and queries
		// by workId.
		readIntentExtras();

		// 加载数据
		loadData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 1, local rows are reloaded unless the result carries isAdd = true;
		// other codes are ignored.
		switch (requestCode) {
		case 1:
			if (!data.getBooleanExtra("isAdd", false)) {
				loadLocalData();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Handles both the screen's own buttons and the three exit-dialog buttons, which also
		// register this activity as their listener.
		switch (v.getId()) {
		case R.id.act_unpublish_detail_iv_back:
			// Only pageFrom 1, which is also the default when the extra is missing, asks before
			// leaving; any other value just closes the screen.
			if (pageFrom == 1) {
				showExitDialog();
			} else {
				finish();
			}
			break;
			
		case R.id.act_unpublish_detail_iv_assign_more:
			Intent assignIntent = new Intent(this, AssignWorkActivity.class);
			assignIntent.putExtra("workId", workId);
			startClearTask(assignIntent);
			break;
			
		case R.id.act_unpublish_detail_tv_publish:
			Intent int2 = new Intent(this, UnpublishWorkMsgActivity.class);
			int2.putExtra("workInfo", workStatusInfo);
			int2.putExtra("workId", workId);
			startClearTask(int2);
			break;
		case R.id.dialog_self_triple_save:
			exitDialog.dismiss();
			saveWork();

			break;
		case R.id.dialog_self_triple_giveup:
			// Giving up drops the stored rows for this work, zeroes the total count, and opens
			// HomeActivity with tag 200 as a cleared task.
			exitDialog.dismiss();
			UnpublishedWorkDao.deleteByWorkId(UnpublishWorkDetailListActivity.this, workId);
			apiClient.setWorkTotalCount(0);
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("tag", 200);
			startClearTask(intent);
			break;
		case R.id.dialog_self_triple_close:
			exitDialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 读取上个界面传过来的值
	 */
	private void readIntentExtras(){
		Intent intent = getIntent();
		// A missing unpublishPageFrom extra yields 1, which selects the remote load and the exit
		// dialog.
		pageFrom = intent.getIntExtra("unpublishPageFrom", 1);
		workId = intent.getStringExtra("unpublishWorkId");
	}

	/**
	 * 请求数据
	 */
	private void loadData(){
		// Offline, the network-problem banner is shown and local data is used whatever pageFrom
		// is; online, pageFrom 1 fetches from the server and any other value reads local rows.
		if (NetworkUtil.isNetworkAvailable(this)) {
			netProblemLayout.setVisibility(View.GONE);
			if (pageFrom == 1) {
				loadRemoteData();
			} else {
				loadLocalData();
			}
		} else {
			netProblemLayout.setVisibility(View.VISIBLE);
			loadLocalData();
		}
	}
	
	/**
	 * 读取本地数据
	 */
	private void loadLocalData(){
		// May return null when nothing is stored; refreshGroups handles that case.
		workStatusInfo = UnpublishedWorkDao.loadWorkSummary(this, workId);
		refreshGroups();
	}

	/**
	 * 加载网络数据
	 */
	private void loadRemoteData(){
		LoadingDialog.show(this);

		String serverUuid = apiClient.getServiceUid();
		
		final Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", serverUuid);
		params.put("work_id", workId);
		// The request is posted with request code 15 and handled by DetailCallback; the loading
		// dialog shown above is hidden there.
		String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/getWorkDetailList";
		LogUtil.logTagged("getNetData", url + "?server_uuid=" + apiClient.getServiceUid() + "&work_id=" + workId);
		RequestHelper.sendPostRequest(url, params, 15,this, new DetailCallback(params));

	}
	
	/**
	 * 本地保存作业
	 */
	private void saveWorkLocally() {
		AttachmentInfo attachmentInfo = new AttachmentInfo();
		// The attachment object only carries the work id used to key the saved rows.
		attachmentInfo.setId(workId);
		// Old rows are deleted before saving, so the server result replaces rather than adds to
		// what is stored.
		UnpublishedWorkDao.deleteByWorkId(this, workId);
		UnpublishedWorkDao.saveInBackground(this, workStatusInfo, attachmentInfo, null);
	}

	/**
	 * 刷新列表
	 */
	private void refreshGroups(){
		// With no data an empty WorkStatusListInfo is substituted, so later uses of the field,
		// such as the publish intent and saveWorkLocally, get a non-null object; no adapter is set
		// and the button is hidden.
		if (null == workStatusInfo) {
			workStatusInfo = new WorkStatusListInfo();
			publishButton.setVisibility(View.GONE);
		} else {
			publishButton.setVisibility(View.VISIBLE);
			UnpublishWorkDetailAdapter adapter = new UnpublishWorkDetailAdapter(
					this, workStatusInfo, workId,
					updateHandler);
			workListView.setAdapter(adapter);
			
			ArrayList<TextBookVersionInfo> unpublishedList = workStatusInfo.getUnpublishedList();
			ArrayList<TextBookVersionInfo> publishedList = workStatusInfo.getPublishedList();
			ArrayList<TextBookVersionInfo> draftList = workStatusInfo.getDraftList();
			
			// The combined list only gives the group count. With 2 unpublished, 1 published and 0
			// draft textbooks, groups 0, 1 and 2 are expanded.
			ArrayList<TextBookVersionInfo> list = new ArrayList<TextBookVersionInfo>();
			
			if (null == unpublishedList) {
				unpublishedList = new ArrayList<TextBookVersionInfo>();
			}
			if (null == publishedList) {
				publishedList = new ArrayList<TextBookVersionInfo>();
			}
			if (null == draftList) {
				draftList = new ArrayList<TextBookVersionInfo>();
			}

			list.addAll(unpublishedList);
			list.addAll(publishedList);
			list.addAll(draftList);
			
			for (int i = 0; i < list.size(); i++) {
				workListView.expandGroup(i);
			}
			
			// The button's final state comes from the stored count, overriding the VISIBLE set
			// above, so a zero count hides it again.
			updatePublishButton();
		}
	}
	
	
	/**
	 * 刷新发布按钮
	 */
	private void updatePublishButton(){
		// A delta of 0 is passed and the return value taken as the current total. A total of 3
		// gives the publish label followed by "(3)"; 0 hides the button.
		int totalCount = UnpublishedWorkDao.accumulateCount(this, 0);
		if (totalCount == 0) {
			publishButton.setVisibility(View.GONE);
		} else {
			publishButton.setVisibility(View.VISIBLE);
			StringBuffer sb = new StringBuffer();
			sb.append(this.getString(R.string.work_detail_list_go_publish));
			sb.append("(");
			sb.append(totalCount);
			sb.append(")");
			publishButton.setText(sb.toString());
		}
	}
	
	@Override
	public void onRefreshMessage() {
		super.onRefreshMessage();
		// A refresh message hides the network-problem banner; no data is reloaded here.
		netProblemLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unpublish_work_detail_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Local rows are reread on every resume, so edits made on other screens show up on return.
		loadLocalData();
	}

	/**
	 * 获取后台信息的回调
	 */
	class DetailCallback implements RequestHelper.RequestCallback {

		/**
		 * Holds the request parameters handed over in loadRemoteData.
		 */
		private Map<String, String> params;

		private DetailCallback(Map<String, String> params) {
			this.params = params;
		}

		@Override
		public void onFailure() {
			LoadingDialog.hide();
			refreshGroups();
		}

		@Override
		public void onSuccess(Object obj, HeadersResponse response) {
			if (null != obj && obj instanceof TopicOverviewResponse) {
				TopicOverviewResponse info = (TopicOverviewResponse) obj;
				// Code 1001 is the success case; other codes show the server's message and leave
				// the list untouched.
				if (info.getCode() == 1001) {
					workStatusInfo = info.getOverview();
					// Only on the remote path is the server total added to the stored count, so
					// the publish button reflects the fetched work before it is saved locally. The
					// count is zeroed first, as the local rows are replaced, so a reload does not
					// count the work twice.
					if (pageFrom == 1 && null != workStatusInfo) {
						int totalCount = workStatusInfo.getTotalCount();
						apiClient.setWorkTotalCount(0);
						UnpublishedWorkDao.accumulateCount(UnpublishWorkDetailListActivity.this, totalCount);
					}
					// refreshGroups runs before saveWorkLocally, so a null overview has already
					// been replaced by an empty object when it is saved.
					refreshGroups();
					saveWorkLocally();
				} else {
					ToastUtils.showToast(UnpublishWorkDetailListActivity.this, info.getMessage());
				}
			} else {
				ToastUtils.showErrorToast(UnpublishWorkDetailListActivity.this);
			}
			// The loading dialog is hidden after every outcome of onSuccess, including the error
			// toasts.
			LoadingDialog.hide();
		}
	}

	
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_self_triple_btn, null);
		exitDialog = builder.create();
		FrameLayout fl = (FrameLayout) view
				.findViewById(R.id.dialog_self_triple_fr_root);
		ViewUtils.adaptLayout(fl);
		// The zero insets let the custom layout fill the dialog without the builder's padding.
		exitDialog.setView(view, 0, 0, 0, 0);
		TextView title = (TextView) view.findViewById(R.id.dialog_self_triple_title);
		TextView cont = (TextView) view.findViewById(R.id.dialog_self_triple_msg);
		title.setText("提示");
		cont.setText("老师，您确定放弃布置这次作业吗？");
		
		Button btnSave = (Button) view.findViewById(R.id.dialog_self_triple_save);
		Button btnCancel = (Button) view.findViewById(R.id.dialog_self_triple_giveup);
		ImageView btnClose = (ImageView) view.findViewById(R.id.dialog_self_triple_close);
		
		btnSave.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		
		exitDialog.show();
	}
	
	private void saveWork() {
		// Saving requires a non-zero work total; with 0 a toast is shown and no request is sent.
		int unpublishedWorkCount = apiClient.getWorkTotalCount();
		if (unpublishedWorkCount == 0) {
			ToastUtils.showToast(UnpublishWorkDetailListActivity.this, "需要布置至少一种作业才可以保存哟！");
			return;
		}
		
		LoadingDialog.show(UnpublishWorkDetailListActivity.this);

		String workData = buildWorkJson();
		String serverUuid = apiClient.getServiceUid();
		
		final Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", serverUuid);
		params.put("work_id", workId);
		// is_release is sent as "0" together with work_data; the reply goes to SaveWorkCallback
		// with request code 23.
		params.put("is_release", "0");
		params.put("work_data", workData);
		
		String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/saveReleaseWork";
		// buildWorkJson is called again for the log line, so the stored summary is read a second
		// time.
		LogUtil.logTagged("getNetData", url + "?server_uuid=" + apiClient.getServiceUid()
				+ "&work_id=" + workId + "&is_release=0&work_data=" + buildWorkJson());
		RequestHelper.sendPostRequest(url, params, 23, UnpublishWorkDetailListActivity.this, new SaveWorkCallback());
		
	}

	class SaveWorkCallback implements RequestHelper.RequestCallback{

		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(UnpublishWorkDetailListActivity.this);
		}

		@Override
		public void onSuccess(Object obj, HeadersResponse response) {
			if (null != obj && obj instanceof ResultOnlyResponse2) {
				ResultOnlyResponse2 info = (ResultOnlyResponse2) obj;
				// On code 1001 the local rows and the work total are cleared and the screen
				// closes; any other code keeps them and shows the server message.
				if (info.getCode() == 1001) {
					ToastUtils.showToast(UnpublishWorkDetailListActivity.this, "作业保存成功");
					UnpublishedWorkDao.deleteByWorkId(UnpublishWorkDetailListActivity.this, workId);
					apiClient.setWorkTotalCount(0);
					finish();
				} else {
					ToastUtils.showToast(UnpublishWorkDetailListActivity.this, info.getMessage());
				}
			} else {
				ToastUtils.showErrorToast(UnpublishWorkDetailListActivity.this);
			}
			LoadingDialog.hide();
			
		}
	}

	
	/**
	 * 构建Json字符串
	 */
	private String buildWorkJson() {
		// The JSON is built from the stored rows, not from workStatusInfo, so it reflects what was
		// last saved locally.
		WorkStatusListInfo workStatus = UnpublishedWorkDao.loadWorkSummary(this, workId);
		
		// 每个作业实体类的集合
		ArrayList<ExerciseInfo3> workList = new ArrayList<ExerciseInfo3>();

		// A blank signed subject id is sent as an empty string.
		String tmpSubjectId = apiClient.getSignSubjectId();
		String subjectId = FormatUtil.isBlankText(tmpSubjectId) ? "" : tmpSubjectId;
		
		ArrayList<TextBookVersionInfo> unpublishedList = workStatus.getUnpublishedList();
		if (null == unpublishedList) {
			unpublishedList = new ArrayList<TextBookVersionInfo>();
		}
		for (int i = 0; i < unpublishedList.size(); i++) {
			TextBookVersionInfo largeTextBook = unpublishedList.get(i);
			ArrayList<UnitInfo2> volumeList = largeTextBook.getVolumes();
			// 年级
			String tmpGradeId = largeTextBook.getGradeId();
			// 出版社
			String tmpPublisher = largeTextBook.getPublisher();
			
			// Unpublished entries produce one exercise per volume: id carries the grade id (sent
			// as work_type), title the publisher (type_name), type the unit id (topic_id), and the
			// volume's lesson list becomes the answers.
			for (int j = 0; j < volumeList.size(); j++) {
				UnitInfo2 unitInfo = volumeList.get(j);

				// 作业类
				ExerciseInfo3 workInfo = new ExerciseInfo3();
				// 题目答案
				workInfo.setAnswerList(unitInfo.getLessonList());
				// 题目id
				workInfo.setType(unitInfo.getUnitId());
				// 出版社
				workInfo.setTitle(tmpPublisher);
				// 年级
				workInfo.setId(tmpGradeId);

				// 添加到列表
				workList.add(workInfo);
			}
		}
		
		ArrayList<TextBookVersionInfo> publishedList = workStatus.getPublishedList();
		if (null == publishedList) {
			publishedList = new ArrayList<TextBookVersionInfo>();
		}
		for (int i = 0; i < publishedList.size(); i++) {
			TextBookVersionInfo largeTextBook = publishedList.get(i);
			ArrayList<UnitInfo2> volumeList = largeTextBook.getVolumes();
			// 教材版本
			String tmpVersion = largeTextBook.getVersionName();
			// 出版社
			String tmpPublisher = largeTextBook.getPublisher();
			// 年级
			String tmpGradeId = largeTextBook.getGradeId();
		
			// Published entries also give one exercise per volume, but id carries the version name
			// (work_type) and time the grade id, which is sent as spoken_id; no answer list is
			// set, so question_list ends up empty.
			for (int j = 0; j < volumeList.size(); j++) {
				UnitInfo2 unitInfo = volumeList.get(j);

				// 作业类
				ExerciseInfo3 workInfo = new ExerciseInfo3();
				// 题目id
				workInfo.setType(unitInfo.getUnitId());
				// 教材版本
				workInfo.setId(tmpVersion);
				// 出版社
				workInfo.setTitle(tmpPublisher);
				// 年级
				workInfo.setTime(tmpGradeId);

				// 添加到列表
				workList.add(workInfo);
			}
		}
		
		// 备课
		ArrayList<TextBookVersionInfo> draftList = workStatus.getDraftList();
		if (null == draftList) {
			draftList = new ArrayList<TextBookVersionInfo>();
		}
		// Draft entries produce one exercise per textbook: the lessons of all its volumes are
		// merged into one answer list, work_type is "PREPARATION" and topic_id is the grade id.
		// Two volumes with 3 and 2 lessons give a question_list of 5.
		for (int i = 0; i < draftList.size(); i++) {
			TextBookVersionInfo largeTextBook = draftList.get(i);
			ArrayList<UnitInfo2> volumeList = largeTextBook.getVolumes();
		
			// 作业类
			ExerciseInfo3 workInfo = new ExerciseInfo3();
			
			ArrayList<AnswerInfo> answerList = new ArrayList<AnswerInfo>();
			for (int j = 0; j < volumeList.size(); j++) {
				UnitInfo2 unitInfo = volumeList.get(j);
				answerList.addAll(unitInfo.getLessonList());
			}
			// 题目答案
			workInfo.setAnswerList(answerList);
			// 年级
			workInfo.setType(largeTextBook.getGradeId());
			// 作业类型
			workInfo.setId("PREPARATION");
			// 出版社
			workInfo.setTitle(largeTextBook.getPublisher());

			// 添加到列表
			workList.add(workInfo);
		}
		
		JSONObject workObject = new JSONObject();
		// The top-level time, title, content and answer-type fields are sent as empty strings;
		// only subject_id and question_data carry values.
		try {
			workObject.put("remind_time", "");
			workObject.put("creat_time", "");
			workObject.put("end_time", "");
			workObject.put("work_title", "");
			workObject.put("work_content", "");
			workObject.put("answer_type", "");
			workObject.put("subject_id", subjectId);
			
			JSONArray dataArray = new JSONArray();
			for (int i = 0; i < workList.size(); i++) {
				JSONObject exerciseObj = new JSONObject();
				ExerciseInfo3 exerciseInfo = workList.get(i);

				exerciseObj.put("work_type", exerciseInfo.getId());
				exerciseObj.put("type_name", exerciseInfo.getTitle());
				exerciseObj.put("topic_id", exerciseInfo.getType());
				
				// 口语题目id
				String spokenId = exerciseInfo.getTime();
				// spoken_id is written only when time is non-blank, which in practice means
				// published entries with a grade id.
				if (!FormatUtil.isBlankText(spokenId)) {
					exerciseObj.put("spoken_id", spokenId);
				}
				
				// 每个作业条目的所有套题的集合
				ArrayList<AnswerInfo> answerList = exerciseInfo.getAnswerList();
				if (null == answerList) {
					answerList = new ArrayList<AnswerInfo>();
				}
				
				// 套题列表
				JSONArray questionArray = new JSONArray();
				for (int j = 0; j < answerList.size(); j++) {
					AnswerInfo answerInfo = answerList.get(j);

					JSONObject questionObj = new JSONObject();
					
					// 套题id
					questionObj.put("question_id", answerInfo.getName());
					// 套题分数
					questionObj.put("question_score", answerInfo.getContent());

					questionArray.put(questionObj);
				}
				exerciseObj.put("question_list", questionArray);
				dataArray.put(exerciseObj);
			}
			workObject.put("question_data", dataArray);
		} catch (JSONException e) {
			// A JSON error is only printed, and whatever fields were added before it are still
			// returned.
			e.printStackTrace();
		}

		return workObject.toString();
	}

}
