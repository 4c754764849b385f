/*
 * Pages through the teacher's push messages from the server, caches each page through
 * WorkCacheStore, and falls back to that cache when offline. msgList accumulates the pages.
 * pageIndex, mType and position are shared between the list listeners and the two request
 * callbacks. mType tells ListCallback whether to append to the existing adapter (load more) or
 * rebuild it, and position tells UpdateCallback which message was tapped or long-pressed. A tap
 * sends an update of type 1 and then opens a work report or the detail page. A confirmed long
 * press sends type 2 and reloads from page 1.
 */
package com.js.teacher.platform.base.activity.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.work.show.WorkReportActivity;
import com.js.teacher.platform.base.adapter.PushMsgAdapter;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.utils.DialogUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.PullListView;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.PushMsgInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.MessageListResponse;
import com.js.teacher.platform.response.SubmitResponse;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息页面
 * 
 */
public class PushMsgActivity extends BaseActivity implements
		PullListView.PullListListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, DialogUtils.DialogConfirmListener {
	// 根布局
	private RelativeLayout rl_root;
	// 消息列表
	private PullListView lv_msg;
	// 返回按钮
	private ImageView img_back;
	// 消息界面标题
	private TextView tv_title;
	// 没有消息之后显示的界面
	private LinearLayout ll_no_msg;

	// 当前页面
	private int pageIndex;

	// 通用服务器编号
	private String server_uuid;

	// 消息列表
	private ArrayList<PushMsgInfo> msgList;
	// 消息适配器
	private PushMsgAdapter adapter;

	private int position;

	/**
	 * Value 2 also stops loadMsgList from showing the loading dialog, because the dialog shown by
	 * logRequest for the delete is still up. It stays 2 until the next refresh or load-more resets
	 * it.
	 */
	private int mType = 0; // 0 刷新  1 加载  2  长按

	/**
	 * Total message count reported by the server. Only a successful network response sets it, so
	 * after a cache-only load it stays 0 and load-more reports that there is no new data.
	 */
	private int mWorkListNum;
	
	@Override
	public void onRefresh() {
		mType = 0;
		if (NetworkUtil.isNetworkAvailable(this)) {
			pageIndex = 1;
			// The list is cleared before the request, so page 1 replaces what is shown instead of
			// being appended to it.
			msgList.clear();
			loadMsgList();
		} else {
			Toast.makeText(PushMsgActivity.this, "暂无网络不能刷新哟", Toast.LENGTH_SHORT).show();
		}
		// The pull header is stopped right away, not when the response arrives.
		lv_msg.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		
		mType = 1;
		boolean isNetworkAvailable = NetworkUtil
				.isNetworkAvailable(this);
		// More pages exist only while the server total exceeds what is loaded. For example, a
		// total of 25 with 20 loaded advances to the next page, while 20 of 20 shows the toast
		// instead.
		if(mWorkListNum > msgList.size()){
			pageIndex++;
			if (isNetworkAvailable) {
				loadMsgList();
			} else {
				loadMsgListLocal();
			}
		}else{
			Toast.makeText(PushMsgActivity.this, "暂无新数据了哟", Toast.LENGTH_SHORT).show();
		}
		
		lv_msg.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_back:
			this.finish();
			break;
		}
	}

	@Override
	protected void initViews() {
		initParams();
		initViews4();
		bindListeners();
		// The first load runs with mType 0, so either path ends in showList, which builds the
		// adapter.
		if (NetworkUtil.isNetworkAvailable(this)) {
			loadMsgList();
		} else {
			loadMsgListLocal();
		}
	}

	private void bindListeners() {
		img_back.setOnClickListener(this);
		lv_msg.setOnItemClickListener(this);
		lv_msg.setOnItemLongClickListener(this);
		lv_msg.setXListViewListener(this);
	}

	private void initParams() {
		server_uuid = apiClient.getServiceUid();
		pageIndex = 1;
	}

	private void initViews4() {
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		img_back = (ImageView) findViewById(R.id.include_title_back);
		tv_title = (TextView) findViewById(R.id.include_title_title);
		ll_no_msg = (LinearLayout) findViewById(R.id.ll_no_msg);
		lv_msg = (PullListView) findViewById(R.id.lv_msg);

		// 适配状态栏
		ViewUtils.adaptLayout(rl_root);

		tv_title.setText("消息");

		lv_msg.setPullLoadEnable(true);
		lv_msg.setPullRefreshEnable(true);

		// Created here, before any load, because both loaders and the list callback append to it.
		msgList = new ArrayList<PushMsgInfo>();
	}

	private void loadMsgList() {
		
		if(mType != 2){
			LoadingDialog.show(this);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", server_uuid);
		params.put("page_index", String.valueOf(pageIndex));

		String url = apiClient.getServiceUrl()
				+ "/spr/mob/tec/personal/pushMsgList";
		LogUtil.logTagged("AAA", url + "?server_uuid=" + server_uuid
				+ "&page_index=" + pageIndex);
		// 40 is passed as the request identifier. params is handed to the callback so that the
		// cached page is stored under the same parameters that were sent.
		RequestHelper.sendPostRequest(url, params,
				40, this,
				new ListCallback(params));
	}

	private void loadMsgListLocal() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", server_uuid);
		params.put("page_index", String.valueOf(pageIndex));

		MessageListResponse response = WorkCacheStore
				.getPushMsg(this, params);
		// When no cached page exists, a load-more undoes the pageIndex increment from onLoadMore,
		// so the same page is tried again next time.
		if (response == null) {
			if (mType == 1) {
				pageIndex--;
			}
			return;
		}
		msgList.addAll(response.getMessages());
		// Load-more only notifies the existing adapter. The other modes create the adapter through
		// showList, which also hides the empty-state layout.
		if (mType == 1) {
			adapter.notifyDataSetChanged();
		} else {
			showList();
		}
	}

	private void showList() {
		ll_no_msg.setVisibility(View.GONE);

		// A new adapter over the same msgList, so later appends only need notifyDataSetChanged.
		adapter = new PushMsgAdapter(msgList, this);

		lv_msg.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position is shifted down by one to index msgList, so row 1 maps to msgList[0].
		// The index is stored because UpdateCallback reads it when the response arrives.
		this.position = position - 1;
		logRequest(msgList.get(position - 1).getMessageId(), "1");
	}

	private void logRequest(String meassageId, String type) {
		LoadingDialog.show(this);

		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", server_uuid);
		params.put("message_id", meassageId);
		// 修改的类型（1：改变阅读状态，2：删除）
		params.put("update_type", type);

		String url = apiClient.getServiceUrl()
				+ "/spr/mob/tec/personal/updatePushMsg";
		LogUtil.logTagged("AAA", url + "?server_uuid=" + server_uuid
				+ "&message_id=" + meassageId + "&update_type=" + type);
		RequestHelper
				.sendPostRequest(url, params,
						41, this,
						new UpdateCallback(params));
	}

	private class ListCallback implements RequestHelper.RequestCallback {
		private Map<String, String> params;

		public ListCallback(Map<String, String> params) {
			this.params = params;
		}

		@Override
		public void onSuccess(Object respObj, HeadersResponse headerResp) {
			if (respObj != null
					&& respObj instanceof MessageListResponse) {
				MessageListResponse response = (MessageListResponse) respObj;
				// Code 1001 marks success. Any other code shows the server's message and leaves
				// the list unchanged.
				if (response.getCode() == 1001) {
					mWorkListNum = response.getTotal();
					msgList.addAll(response.getMessages());
					if (mType == 1) {
						adapter.notifyDataSetChanged();
					} else {
						showList();
						// On a first load or refresh, the cached copy for these parameters is
						// deleted before the new JSON is saved below. On load-more the page is
						// saved without a prior delete.
						WorkCacheStore.deletePushMsg(
								PushMsgActivity.this, params);
					}
					WorkCacheStore.savePushMsg(PushMsgActivity.this, params,
							response.getJson());
				} else {
					ToastUtils.showToast(PushMsgActivity.this,
							response.getMessage());
					LoadingDialog.hide();
				}
			} else {
				ToastUtils.showErrorToast(PushMsgActivity.this);
				LoadingDialog.hide();
			}
			LoadingDialog.hide();
		}

		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(PushMsgActivity.this);
		}
	}

	private class UpdateCallback implements RequestHelper.RequestCallback {
		private Map<String, String> params;

		public UpdateCallback(Map<String, String> params) {
			this.params = params;
		}

		@Override
		public void onSuccess(Object respObj, HeadersResponse headerResp) {
			if (respObj == null || !(respObj instanceof SubmitResponse)) {
				ToastUtils.showErrorToast(PushMsgActivity.this);
				LoadingDialog.hide();
				return;
			}

			SubmitResponse response = (SubmitResponse) respObj;
			if (response.getCode() == 1001) {
				// For a delete, the cache entry for these update parameters is removed and the
				// list reloads from page 1. mType is still 2, so ListCallback rebuilds the adapter
				// and hides the dialog that is still showing.
				if (params.get("update_type").equals("2")) {
					WorkCacheStore.deletePushMsg(PushMsgActivity.this,
							params);
					pageIndex = 1;
					msgList.clear();
					loadMsgList();
				} else if (params.get("update_type").equals("1")) {
					// The read flag is flipped locally only when the message was unread, which
					// avoids a redundant redraw.
					if (msgList.get(position).getIsRead()
							.equals("0")) {
						msgList.get(position).setIsRead("1");
						adapter.notifyDataSetChanged();
					}
					// Push type 1 opens the work report for the message's work and student. Any
					// other type opens the detail page with the whole message, using request code
					// 201.
					if (msgList.get(position).getPushType()
							.equals("1")) {
						Intent mIntent = new Intent(PushMsgActivity.this,
								WorkReportActivity.class);
						mIntent.putExtra("work_id", msgList.get(position)
								.getWorkId());
						mIntent.putExtra("student_id",
								msgList.get(position).getStudentId());
						startActivity(mIntent);
					} else {
						Intent intent = new Intent();

						intent.setClass(PushMsgActivity.this,
								PushMsgDetailActivity.class);
						intent.putExtra("msg_content", msgList.get(position));
						startClearTaskForResult(intent, 201);
					}
					LoadingDialog.hide();
				}
			} else {
				ToastUtils.showToast(PushMsgActivity.this,
						response.getMessage());
				LoadingDialog.hide();
			}
		}

		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(PushMsgActivity.this);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Uses the same one-row shift as onItemClick. The index is kept until the user confirms
		// the dialog, and then onConfirm uses it.
		this.position = position - 1;
		mType = 2;
		DialogUtils.showConfirmDialog(PushMsgActivity.this, "提示",
				"删除后该条消息将无法复原，是否确认删除", "确定", "取消",null, this);
		return true;
	}

	@Override
	public void onConfirm(DialogInterface dialog) {
		logRequest(msgList.get(position).getMessageId(), "2");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_msg);
	}

}
