/*
 * Shows the high-error-rate topics of one work type for a class: submitted and total counts plus a
 * grid of error topics, or a no-errors layout when there are none. The host supplies the work
 * type, subject type, chart callback and handler through setters. initViews binds the views, reads
 * work_id and class_id from the arguments and calls loadIfNeeded. startHeartbeat asks NetworkUtil
 * whether the network is up and loads from the server or from WorkCacheStore, and both paths end
 * in showReport. onClick handles nothing.
 */
package com.js.teacher.platform.base.correct;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.base.adapter.LineSituationAdapter;
import com.js.teacher.platform.base.callback.ErrorListener;
import com.js.teacher.platform.base.routing.ConditionalRouterE;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.NoScrollGridView;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.response.ErrorStatisticsResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.answer.WorkCacheStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 作业批改详情——线性图——错题
 * 
 */
public class LineWrongTopicFragment extends BaseFragment {
	/** 根视图 **/
	private View rootView;
	/** 无错题提示布局 **/
	private RelativeLayout noDataText;
	/** 作业相关文件组 **/
	private TextView fileGroupText;
	private ImageView fileGroupImage;
	/** 分隔符 **/
	private ImageView dottedLine;
	/** 提交人数，总人数 **/
	private TextView commitCountText, totalCountText;
	/** 错题GridView **/
	private NoScrollGridView errorGrid;
	/** 作业类别 **/
	private String workTypeId, workTypeName;
	/** 课程ID **/
	private String classId;
	/** 作业ID **/
	private String workId;
	/** 传递的Handler参数 **/
	private Handler handler;
	/** 是否需要加载 **/
	private boolean needLoad;
	/** 数据为空提示布局 **/
	private RelativeLayout noDataLayout;
	/** 含有数据的layout包含ScrollView **/
	private ScrollView dataScrollView;
	/** 错题适配器 **/
	private LineSituationAdapter errorAdapter;
	/** 显示柱状统计图接口 **/
	private ErrorListener chartView;
	/** 传递该类型作业的类型 **/
	private String subjectType;

	/** 加载传递过来的参数 **/
	private void onError() {
		// getArguments() must hold a Bundle or this throws. The classId read here overwrites any
		// value given earlier through setClassId.
		Bundle bundle = getArguments();
		workId = bundle.getString("work_id");
		classId = bundle.getString("class_id");
	}

	/** 判断是否需要加载 **/
	private void loadIfNeeded() {
		// Message 1 is sent only when needLoad is true, the type id is blank and a handler is set.
		// A type id and a type name that are both present start a load whatever needLoad is.
		if (this.needLoad && FormatUtil.isBlankText(workTypeId)
				&& this.handler != null)
			handler.sendEmptyMessage(1);
		if (!FormatUtil.isBlankText(workTypeId)
				&& !FormatUtil.isBlankText(workTypeName))
			startHeartbeat();
	}

	/** 从缓存加载数据 **/
	private void loadFromCache() {
		// The cache is looked up with the same parameters as the server request. When nothing is
		// cached, the views are left as they are.
		Map<String, String> params = buildParams(workTypeId);
		ErrorStatisticsResponse response = WorkCacheStore.getHighErrorRate(
				parentActivity, params);
		if (null != response)
			showReport(response, workTypeName);
	}

	/** 从服务器加载数据 **/
	private void loadFromServer() {
		final Map<String, String> params = buildParams(workTypeId);
		String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/workHighErrorRate";
		LogUtil.logTagged("url", url);
		RequestHelper.sendPostRequest(url, params,
				26, getActivity(),
				new RequestHelper.RequestCallback() {
					@Override
					public void onSuccess(Object result,
							HeadersResponse headers) {
						// A null or wrongly typed result is handled like a failed request: an
						// error toast is shown and the loading dialog is hidden.
						if (null == result
								|| !(result instanceof ErrorStatisticsResponse)) {
							ToastUtils.showErrorToast(LineWrongTopicFragment.this.parentActivity);
							LoadingDialog.hide();
							return;
						}
						ErrorStatisticsResponse response = (ErrorStatisticsResponse) result;
						// Code 1001 is the success case. The raw JSON goes to
						// ConditionalRouterE.dispatch with the request parameters before the
						// report is drawn. Any other code only shows the server's message.
						if (response.getCode() == 1001) {
							ConditionalRouterE.dispatch(LineWrongTopicFragment.this.parentActivity, params,
									response.getJson());
							showReport(response, workTypeName);
						} else
							ToastUtils.showToast(LineWrongTopicFragment.this.parentActivity,
									response.getMessage());
						// The loading dialog is hidden on each path of both callbacks.
						LoadingDialog.hide();
					}

					@Override
					public void onFailure() {
						ToastUtils.showErrorToast(LineWrongTopicFragment.this.parentActivity);
						LoadingDialog.hide();
					}
				});
	}

	/** 展示统计信息 **/
	private void showReport(ErrorStatisticsResponse response,
			String currentWorkTypeName) {
		// chartView must be set before any report arrives, since the average ratings are passed to
		// it without a null check.
		chartView.onError(response.getAverageRatings());
		fileGroupText.setText(currentWorkTypeName + "("
				+ response.getWorkCount() + "题）");
		commitCountText.setText(response.getCommitCount() + "");
		totalCountText.setText("/" + response.getTotalCount() + "人");

		// A null or empty error list shows the no-errors layout in place of the grid.
		if (null != response.getErrorList()
				&& response.getErrorList().size() != 0) {
			noDataText.setVisibility(View.GONE);
			errorGrid.setVisibility(View.VISIBLE);
			errorAdapter = new LineSituationAdapter(parentActivity,
					response.getErrorList(), subjectType);
			// subjectType must be set before a non-empty list arrives, because equals is called on
			// it. "1" lays the topics out in one column, and any other value uses five.
			if (subjectType.equals("1"))
				errorGrid.setNumColumns(1);
			else
				errorGrid.setNumColumns(5);
			errorGrid.setAdapter(errorAdapter);
		} else {
			noDataText.setVisibility(View.VISIBLE);
			errorGrid.setVisibility(View.GONE);
		}

		// With no submissions, the data area is hidden and the empty layout is shown, whatever the
		// error section was set to.
		if (response.getCommitCount() == 0) {
			dataScrollView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			dataScrollView.setVisibility(View.VISIBLE);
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
		// Network state is checked against the host activity on each call, so every load picks
		// server or cache afresh.
		if (NetworkUtil.isNetworkAvailable(parentActivity))
			loadFromServer();
		else
			loadFromCache();
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle bundle) {
		// The layout is inflated without a parent. rootView is kept because initViews looks up the
		// children through it.
		rootView = layoutInflater.inflate(R.layout.fragment_line_wrongtopic,
				null);
		return rootView;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void initViews(View view) {
		ViewUtils.adaptLayout((RelativeLayout) view
				.findViewById(R.id.line_wrongtopic_object_root));
		fileGroupText = (TextView) rootView
				.findViewById(R.id.line_wrongtopic_file_group_tv);
		fileGroupImage = (ImageView) rootView
				.findViewById(R.id.line_wrongtopic_file_group_img);
		dottedLine = (ImageView) rootView
				.findViewById(R.id.line_wrongtopic_dotted_line);
		commitCountText = (TextView) rootView
				.findViewById(R.id.line_wrongtopic_tv_commit_count);
		totalCountText = (TextView) rootView
				.findViewById(R.id.line_wrongtopic_tv_total_count);
		errorGrid = (NoScrollGridView) rootView
				.findViewById(R.id.line_wrongtopic_gridview);
		noDataText = (RelativeLayout) rootView
				.findViewById(R.id.line_wrongtopic_nodata);
		dataScrollView = (ScrollView) rootView
				.findViewById(R.id.line_wrongtopic_sv_hascommit);
		noDataLayout = (RelativeLayout) rootView
				.findViewById(R.id.line_wrongtopic_rl_nodata);

		// The arguments are read before loadIfNeeded so that a load started there already has
		// workId and classId.
		onError();
		loadIfNeeded();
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

	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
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

	}
}
