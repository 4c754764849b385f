/*
 * Shows a class's completion report for one work type: submitted and total counts, subjective and
 * objective topic grids with their average score rates, a file-type icon, and a legend popup with
 * rating counts. The host supplies the work type, file info, chart callback and handler through
 * setters. initViews then binds the views, reads work_id and class_id from the arguments, wires
 * clicks and calls loadIfNeeded. startHeartbeat loads the report from the server when the network
 * is available and from WorkCacheStore otherwise, and both paths end in showReport. Tapping a
 * subjective topic opens a correction screen for that topic.
 */
package com.js.teacher.platform.base.correct;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.base.adapter.SituationAdapter;
import com.js.teacher.platform.base.activity.work.show.WorkCorrectPeopleActivity;
import com.js.teacher.platform.base.activity.work.show.WorkCorrectQuestionActivity;
import com.js.teacher.platform.base.activity.work.show.WorkHelpDownloadActivity;
import com.js.teacher.platform.base.answer.submit.CorrectDao;
import com.js.teacher.platform.base.callback.ErrorListener;
import com.js.teacher.platform.base.routing.ConditionalRouterB;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.NoScrollGridView;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.WorkHelpFileInfo;
import com.js.teacher.platform.model.WorkListInfo;
import com.js.teacher.platform.response.WorkStatisticsResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.answer.WorkCacheStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 作业批改详情——线性图——情况
 * 
 */
public class LineSituationFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	/** 根视图 **/
	private View rootView;
	/** 主观题、客观题布局 **/
	private RelativeLayout subjectGroup, objectGroup;
	/** 作业相关文件组 **/
	private TextView fileGroupText;
	/**
	 * Shows the file-type icon. showReport hides it when no fileInfo is set, and tapping it opens
	 * the download screen for that file.
	 */
	private ImageView fileGroupImage;
	/** 分隔符 **/
	private ImageView dottedLine;
	/** 提交人数，总人数 **/
	private TextView commitCountText, totalCountText;
	/** 主观题,客观题 **/
	private TextView subjectNumberText, objectNumberText;
	/** 主观题、客观题平均得分率 **/
	private TextView subjectScoreText, objectScoreText;
	/** 客观题,主观题GridView **/
	private NoScrollGridView objectGrid, subjectGrid;
	/** 作业类别 **/
	private String workTypeId, workTypeName;
	/** 课程ID **/
	private String classId;
	/** 作业ID **/
	private String workId;
	/** 作业相关文件 **/
	private WorkHelpFileInfo fileInfo;
	/** 传递的Handler参数 **/
	private Handler handler;
	/** 是否需要加载 **/
	private boolean needLoad;
	/** 数据为空提示布局 **/
	private RelativeLayout noDataLayout;
	/** 含有数据的layout包含ScrollView **/
	private ScrollView dataScrollView;
	/** 主观题、客观题适配器 **/
	private SituationAdapter objectAdapter, subjectAdapter;
	/** 主观题数据源 **/
	private ArrayList<WorkListInfo> topics;
	/** 显示柱状统计图接口 **/
	private ErrorListener chartView;
	/** 高分表现 **/
	private TextView ratingsHighCount;
	/** 良好表现 **/
	private TextView ratingsMiddleCount;
	/** 待提高 **/
	private TextView ratingsLowCount;
	/** 待批阅 **/
	private TextView unapprovedCount;
	/** 图例展开按钮 **/
	private Button legendButton;
	/** 展开图例的位置 **/
	private View popPosition;
	/** 图例的显示View **/
	private View legendPopupView;

	/** 初始化监听事件 **/
	private void onError() {
		// The fragment handles the legend button and file icon in onClick, and both grids in
		// onItemClick, where only the subjective grid leads anywhere.
		legendButton.setOnClickListener(this);
		fileGroupImage.setOnClickListener(this);
		objectGrid.setOnItemClickListener(this);
		subjectGrid.setOnItemClickListener(this);
	}

	/** 判断是否需要加载 **/
	private void loadIfNeeded() {
		// The two checks are independent. A blank type id with needLoad false and a handler set
		// sends message 1 and starts no load. A type id and a type name that are both present
		// start a load whatever needLoad is.
		if (!this.needLoad && FormatUtil.isBlankText(workTypeId)
				&& this.handler != null)
			handler.sendEmptyMessage(1);
		// A load needs the type name as well as the id, because showReport writes the name into
		// the header.
		if (!FormatUtil.isBlankText(workTypeId)
				&& !FormatUtil.isBlankText(workTypeName))
			startHeartbeat();
	}

	/** 加载传递过来的参数 **/
	private void loadFromLocal() {
		// getArguments() must hold a Bundle or this throws. The classId read here overwrites any
		// value given earlier through setClassId.
		Bundle bundle = getArguments();
		workId = bundle.getString("work_id");
		classId = bundle.getString("class_id");
	}

	/** 从缓存加载数据 **/
	private void loadFromCache() {
		// The cache is looked up with the same parameters as the server request. When nothing is
		// cached, the views are left as they are.
		Map<String, String> params = buildParams(workTypeId);
		WorkStatisticsResponse response = WorkCacheStore.getClassReport(
				parentActivity, params);
		if (null != response)
			showReport(response, workTypeName);
	}

	/** 从服务器加载数据 **/
	private void loadFromServer() {
		final Map<String, String> params = buildParams(workTypeId);
		String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/workClassReport";
		LogUtil.logTagged("url", url);
		RequestHelper.sendPostRequest(url, params,
				25, getActivity(),
				new RequestHelper.RequestCallback() {
					@Override
					public void onSuccess(Object result,
							HeadersResponse headers) {
						// A null or wrongly typed result is handled like a failed request: an
						// error toast is shown and the loading dialog is hidden.
						if (null == result
								|| !(result instanceof WorkStatisticsResponse)) {
							ToastUtils
									.showErrorToast(LineSituationFragment.this.parentActivity);
							LoadingDialog.hide();
							return;
						}
						WorkStatisticsResponse response = (WorkStatisticsResponse) result;
						// Code 1001 is the success case. The raw JSON goes to
						// ConditionalRouterB.dispatch with the request parameters before the
						// report is drawn. Any other code only shows the server's message and
						// leaves the views unchanged.
						if (response.getCode() == 1001) {
							ConditionalRouterB.dispatch(
									LineSituationFragment.this.parentActivity,
									params, response.getJson());
							showReport(response, workTypeName);
						} else
							ToastUtils.showToast(
									LineSituationFragment.this.parentActivity,
									response.getMessage());
						// The loading dialog is hidden on each path of both callbacks.
						LoadingDialog.hide();
					}

					@Override
					public void onFailure() {
						ToastUtils
								.showErrorToast(LineSituationFragment.this.parentActivity);
						LoadingDialog.hide();
					}
				});
	}

	/** 设置文件组图标 **/
	private void setFileIcon(int fileType) {
		// The icon is made visible first, because showReport hides it when an earlier report had
		// no fileInfo. Types 1 to 6 each get their own drawable, while 7 and any other value, such
		// as 0, fall back to other_small.
		fileGroupImage.setVisibility(View.VISIBLE);
		switch (fileType) {
		case 1:
			fileGroupImage
					.setBackgroundResource(R.drawable.word_small);
			break;
		case 2:
			fileGroupImage
					.setBackgroundResource(R.drawable.ppt_small);
			break;
		case 3:
			fileGroupImage
					.setBackgroundResource(R.drawable.exl_small);
			break;
		case 4:
			fileGroupImage
					.setBackgroundResource(R.drawable.pdf_small);
			break;
		case 5:
			fileGroupImage
					.setBackgroundResource(R.drawable.vid_small);
			break;
		case 6:
			fileGroupImage
					.setBackgroundResource(R.drawable.pic_small);
			break;
		case 7:
			fileGroupImage
					.setBackgroundResource(R.drawable.other_small);
			break;
		default:
			fileGroupImage
					.setBackgroundResource(R.drawable.other_small);
		}
	}

	/** 展示统计信息 **/
	private void showReport(WorkStatisticsResponse response,
			String currentWorkTypeName) {
		// chartView must be set before any report arrives, since the average ratings are passed to
		// it without a null check.
		chartView.onError(response.getAverageRatings());
		// Example: type name 练习 with a work count of 12 gives 练习(12题）, and a commit count of 8 out
		// of 30 shows as 8 and /30人.
		fileGroupText.setText(currentWorkTypeName + "("
				+ response.getWorkCount() + "题）");
		commitCountText.setText(response.getCommitCount() + "");
		totalCountText.setText("/" + response.getTotalCount() + "人");

		// The file info takes the work type name as its file name, and that is the name onClick
		// later sends to the download screen.
		if (null != fileInfo) {
			fileInfo.setFileName(currentWorkTypeName);
			setFileIcon(fileInfo.getFileType());
		} else {
			fileGroupImage.setVisibility(View.GONE);
		}

		// A section is hidden when its info is null or its topic list is empty. The list is
		// assumed non-null whenever the info exists.
		if (null == response.getSubjectiveInfo()
				|| response.getSubjectiveInfo().getWorkListInfos().size() == 0) {
			subjectGroup.setVisibility(View.GONE);
			subjectGrid.setVisibility(View.GONE);
		} else {
			subjectGroup.setVisibility(View.VISIBLE);
			subjectGrid.setVisibility(View.VISIBLE);
			subjectNumberText.setText("主观题（"
					+ response.getSubjectiveInfo().getSubjectiveCount() + "题）");
			subjectScoreText.setText(FormatUtil.formatPercent(response
					.getSubjectiveInfo().getSubjectiveRatings()));
			// topics is kept because onItemClick reads the tapped topic by position from it. It is
			// only assigned here, together with subjectGrid's adapter, so both use the same list.
			topics = response.getSubjectiveInfo().getWorkListInfos();
			objectAdapter = new SituationAdapter(parentActivity, topics);
			subjectGrid.setAdapter(objectAdapter);
		}

		if (null == response.getObjectiveInfo()
				|| response.getObjectiveInfo().getTopicList().size() == 0) {
			objectGroup.setVisibility(View.GONE);
			objectGrid.setVisibility(View.GONE);
		} else {
			objectGroup.setVisibility(View.VISIBLE);
			objectGrid.setVisibility(View.VISIBLE);
			objectNumberText.setText("客观题（"
					+ response.getObjectiveInfo().getTopicCount() + "题）");
			objectScoreText.setText(FormatUtil.formatPercent(response
					.getObjectiveInfo().getScoreRate()));
			// The objective topic list is not kept in a field, since taps on the objective grid
			// are not acted on.
			subjectAdapter = new SituationAdapter(parentActivity, response
					.getObjectiveInfo().getTopicList());
			objectGrid.setAdapter(subjectAdapter);
		}

		// The legend counts sit in the popup view inflated in initViews, so they update even while
		// the popup is closed. Each count is wrapped in brackets, so 5 becomes (5).
		ratingsHighCount.setText("("
				+ response.getRatingsHighCount() + ")");
		ratingsMiddleCount.setText("("
				+ response.getRatingsMiddleCount() + ")");
		ratingsLowCount.setText("("
				+ response.getRatingsLowCount() + ")");
		unapprovedCount.setText("("
				+ response.getUnapprovedCount() + ")");

		legendButton.setVisibility(View.VISIBLE);
		// With no submissions, the data area and the legend button are hidden and the empty layout
		// is shown, whatever the sections above were set to.
		if (response.getCommitCount() == 0) {
			dataScrollView.setVisibility(View.GONE);
			legendButton.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			dataScrollView.setVisibility(View.VISIBLE);
			legendButton.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}
	}

	/** 请求参数 **/
	private Map<String, String> buildParams(String currentWorkTypeId) {
		// A new map is built on each call with four keys, and the same values are logged as a
		// query string.
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", apiClient.getServiceUid());
		params.put("work_id", workId);
		params.put("class_id", classId);
		params.put("type_id", currentWorkTypeId);
		LogUtil.logTagged("params", "server_uuid=" + apiClient.getServiceUid()
				+ "&work_id=" + workId + "&class_id=" + classId + "&type_id="
				+ currentWorkTypeId);
		return params;
	}

	/** 加载答题情况或者从缓存加载 **/
	public void startHeartbeat() {
		// networkAvailable is a BaseFragment field. This is the only place where the choice
		// between server and cache is made.
		if (this.networkAvailable)
			loadFromServer();
		else
			loadFromCache();
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle bundle) {
		// The layout is inflated without a parent. rootView is kept because initViews looks up the
		// children through it.
		rootView = layoutInflater.inflate(R.layout.fragment_line_situation,
				null);
		return rootView;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void initViews(View view) {
		ViewUtils
				.adaptLayout((RelativeLayout) view
						.findViewById(R.id.line_situation_object_root));
		fileGroupText = (TextView) rootView
				.findViewById(R.id.line_situation_file_group_tv);
		fileGroupImage = (ImageView) rootView
				.findViewById(R.id.line_situation_file_group_img);
		dottedLine = (ImageView) rootView
				.findViewById(R.id.line_situation_dotted_line);
		commitCountText = (TextView) rootView
				.findViewById(R.id.line_situation_tv_commit_count);
		totalCountText = (TextView) rootView
				.findViewById(R.id.line_situation_tv_total_count);
		objectGroup = (RelativeLayout) rootView
				.findViewById(R.id.line_situation_object_group);
		subjectGroup = (RelativeLayout) rootView
				.findViewById(R.id.line_situation_subjet_group);
		objectNumberText = (TextView) rootView
				.findViewById(R.id.line_situation_object_number);
		subjectNumberText = (TextView) rootView
				.findViewById(R.id.line_situation_subjet_number);
		objectScoreText = (TextView) rootView
				.findViewById(R.id.line_situation_object_score);
		subjectScoreText = (TextView) rootView
				.findViewById(R.id.line_situation_subjet_score);
		objectGrid = (NoScrollGridView) rootView
				.findViewById(R.id.line_situation_object_gridview);
		subjectGrid = (NoScrollGridView) rootView
				.findViewById(R.id.line_situation_subjet_gridview);
		legendButton = (Button) rootView.findViewById(R.id.line_situation_legend);
		popPosition = rootView.findViewById(R.id.line_situation_pop_position);
		dataScrollView = (ScrollView) rootView
				.findViewById(R.id.line_situation_sv_hasdata);
		noDataLayout = (RelativeLayout) rootView
				.findViewById(R.id.line_situation_rl_nodata);

		// 图例的View层
		legendPopupView = LayoutInflater.from(parentActivity).inflate(
				R.layout.pop_situation_legend, null);
		// The legend layout is inflated once and reused on every legend tap, so it keeps the
		// counts written by showReport.
		ViewUtils.adaptLayout((LinearLayout) legendPopupView
				.findViewById(R.id.item_pop_legend_root));
		ratingsHighCount = (TextView) legendPopupView
				.findViewById(R.id.item_pop_legend_ratings_high_count);
		ratingsMiddleCount = (TextView) legendPopupView
				.findViewById(R.id.item_pop_legend_ratings_middle_count);
		ratingsLowCount = (TextView) legendPopupView
				.findViewById(R.id.item_pop_legend_ratings_low_count);
		unapprovedCount = (TextView) legendPopupView
				.findViewById(R.id.item_pop_legend_unapproved_count);

		// Order matters: the arguments are read and the views bound before loadIfNeeded can start
		// a load that uses workId, classId and these views.
		loadFromLocal();
		onError();
		loadIfNeeded();
	}

	/**
	 * A null fileInfo hides the icon and makes topic taps send work_type 1. A non-null one sends
	 * 3.
	 */
	public void setFileInfo(WorkHelpFileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	public void setChartView(ErrorListener chartView) {
		this.chartView = chartView;
	}

	public void setWorkTypeName(String workTypeName) {
		this.workTypeName = workTypeName;
	}

	public void setWorkTypeId(String workTypeId) {
		this.workTypeId = workTypeId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	/**
	 * Read only by loadIfNeeded, which runs from initViews, so it has to be set before the views
	 * are initialised to take effect.
	 */
	public void setNeedLoad(boolean needLoad) {
		this.needLoad = needLoad;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_situation_file_group_img:
			Intent intent = new Intent(parentActivity,
					WorkHelpDownloadActivity.class);
			// fileInfo is read without a null check. The icon only becomes visible after
			// showReport found a non-null fileInfo.
			intent.putExtra("file_name", fileInfo.getFileName());
			intent.putExtra("file_type", fileInfo.getFileType());
			intent.putExtra("file_size", fileInfo.getFileSize());
			intent.putExtra("file_path", fileInfo.getFilePath());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			parentActivity.startClearTask(intent);
			break;
		case R.id.line_situation_legend:
			// The popup is anchored at popPosition, and PopupUtils.dismissPopup is called when it
			// is dismissed.
			PopupUtils.showPopupAtAnchor(parentActivity, legendPopupView,
					popPosition, false, new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							PopupUtils.dismissPopup(parentActivity);
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.line_situation_subjet_gridview:
			// Correction tables are cleared before a new correction screen opens. When
			// apiClient.isCorrectTopic() is true, the by-question screen opens; otherwise the
			// by-person screen does.
			CorrectDao.clearCorrectTables(getActivity());
			boolean isSubjectiveMode = apiClient.isCorrectTopic();
			Intent intent = new Intent();
			if (isSubjectiveMode)
				intent.setClass(getActivity(),
						WorkCorrectQuestionActivity.class);
			else
				intent.setClass(getActivity(),
						WorkCorrectPeopleActivity.class);
			intent.putExtra("work_id", workId);
			intent.putExtra("work_type", fileInfo == null ? "1" : "3");
			intent.putExtra("work_type_id", workTypeId);
			intent.putExtra("class_id", classId);
			// position indexes topics, the list behind subjectGrid's adapter, and that topic's
			// getWorkRemark value is sent as topic_id.
			intent.putExtra("topic_id", topics.get(position).getWorkRemark());
			parentActivity.startClearTask(intent);
			break;
		}
	}
}
