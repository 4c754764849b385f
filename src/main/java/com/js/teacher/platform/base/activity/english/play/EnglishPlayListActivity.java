/*
 * Shows a paged list of exercise audio records fetched from the server and opens a detail screen
 * for the tapped record. initViews sets up the views, creates audioLists, hands it to the adapter
 * and requests page 1. After that, the pull-to-load callback onRefresh appends the next page,
 * while onComplete (also run after certain activity results) reloads from page 1 and replaces the
 * list. The fields pageIndex, totalPage and audioLists are shared between the request code and its
 * response callback.
 */
package com.js.teacher.platform.base.activity.english.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.EnglishPlayListAdapter;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.PullListView;
import com.js.teacher.platform.model.CourseDetail;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ExercisePageResponse;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 练习录音列表
 */
public class EnglishPlayListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullListView.PullListListener {

	// 页面标题
	private TextView tvTitle;

	private ImageView ivTitleBack;

	private LinearLayout llTitleBtnBg;

	private PullListView lvAudio;

	private RelativeLayout rlNoDataGroup;

	/**
	 * 1-based page number sent as page_index. It is incremented before an append request and
	 * rolled back if that request fails.
	 */
	private int pageIndex = 1;

	/**
	 * Page count from the last successful response. It stays 0 until then, so onRefresh before any
	 * success only shows the no-more toast.
	 */
	private int totalPage = 0;

	private EnglishPlayListAdapter adapter;

	/**
	 * Created in initViews and shared with the adapter, so responses must not arrive before
	 * initViews has run.
	 */
	private ArrayList<CourseDetail> audioLists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_english_play_list);
	}

	/**
	 * Posts the server uuid and current pageIndex with request code 85. isClearLists travels
	 * inside the callback, so each response itself decides whether to replace or append.
	 */
	private void initData(boolean isShowLoading, boolean isClearLists) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", apiClient.getServiceUid());
		params.put("page_index", "" + pageIndex);

		String url = apiClient.getServiceUrl()
				+ "/spr/mob/tec/english/getExerciseAudioMsgList";

		if (isShowLoading)
			LoadingDialog.show(this);

		RequestHelper.sendPostRequest(url, params, 85,
				this, new EnglishPlayResponseData(isClearLists));

	}

	private class EnglishPlayResponseData implements RequestHelper.RequestCallback {

		private boolean isClearLists;

		public EnglishPlayResponseData(boolean isClearLists) {
			this.isClearLists = isClearLists;
		}

		@Override
		public void onFailure() {

			// Only a failed append gives back its page. For example, pageIndex 3 becomes 2, so the
			// next pull requests page 3 again; a reload from page 1 needs no rollback.
			if (!isClearLists && pageIndex > 1) {
				pageIndex--;
			}
			LoadingDialog.hide();
		}

		@Override
		public void onSuccess(Object obj, HeadersResponse headers) {
			if (obj != null && obj instanceof ExercisePageResponse) {

				ExercisePageResponse response = (ExercisePageResponse) obj;
				// Only code 1001 counts as success; any other code shows the server's message
				// instead.
				if (response.getCode() == 1001) {
					totalPage = response.getTotalPage();
					ArrayList<CourseDetail> audios = response.getExercises();

					if (isClearLists) {
						audioLists.clear();
						audioLists.addAll(audios);
					} else {
						audioLists.addAll(audios);
					}

					// Toggles the empty-state group against the list from the merged result rather
					// than from this page alone.
					if (null != audioLists && audioLists.size() > 0) {
						rlNoDataGroup.setVisibility(View.GONE);
						lvAudio.setVisibility(View.VISIBLE);
					} else {
						rlNoDataGroup.setVisibility(View.VISIBLE);
						lvAudio.setVisibility(View.GONE);
					}

					adapter.setBooks(audioLists);
					adapter.notifyDataSetChanged();

				} else {
					ToastUtils.showToast(
							EnglishPlayListActivity.this, response.getMessage());
				}

			} else {
				ToastUtils.showErrorToast(EnglishPlayListActivity.this);
			}

			LoadingDialog.hide();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A RESULT_OK for request code 1001 or 1201 reloads the list from page 1 with the loading
		// dialog; other results are ignored.
		switch (requestCode) {

		case 1001:
			if (Activity.RESULT_OK == resultCode) {
				onComplete();
			}
			break;

		case 1201:
			if (Activity.RESULT_OK == resultCode) {
				onComplete();
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void initViews() {
		ViewUtils.adaptLayout((RelativeLayout) findViewById(R.id.rl_english_play_list_background));

		tvTitle = (TextView) findViewById(R.id.tv_title_english_title);
		ivTitleBack = (ImageView) findViewById(R.id.iv_title_english_back);
		llTitleBtnBg = (LinearLayout) findViewById(R.id.ll_title_english_btn_bg);

		rlNoDataGroup = (RelativeLayout) findViewById(R.id.act_english_play_list_no_data_group);

		lvAudio = (PullListView) findViewById(R.id.act_english_play_list_lv);
		// Both pull directions route to this activity: pull-to-load calls onRefresh and
		// pull-to-refresh calls onComplete.
		lvAudio.setPullLoadEnable(true);
		lvAudio.setPullRefreshEnable(true);
		lvAudio.setXListViewListener(this);
		lvAudio.setOnItemClickListener(this);

		tvTitle.setText(R.string.english_play_001);

		llTitleBtnBg.setVisibility(View.GONE);

		ivTitleBack.setOnClickListener(this);

		audioLists = new ArrayList<CourseDetail>();

		adapter = new EnglishPlayListAdapter(this, audioLists);
		lvAudio.setAdapter(adapter);

		// The first load shows the dialog and replaces the (empty) list.
		initData(true, true);

	}

	@Override
	public void onRefresh() {
		// Advances a page only while pages remain. For example, page 2 of 3 requests page 3 and
		// appends it, while page 3 of 3 shows a toast.
		lvAudio.stopLoadMore();
		if (pageIndex < totalPage) {
			pageIndex++;
			initData(true, false);
		} else {
			ToastUtils.showToast(EnglishPlayListActivity.this, "已经没有更多练习了哟！");
		}

	}

	@Override
	public void onComplete() {
		refresh(true);
	}

	/**
	 * Resets to page 1 and replaces the list. The refresh indicator stops as soon as the request
	 * is sent, not when it answers.
	 */
	private void refresh(boolean isShowLoading) {
		pageIndex = 1;
		initData(isShowLoading, true);
		lvAudio.stopRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_english_back:
			closePage();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// The guard only checks that the list is non-empty; the header offset is applied below.
		if (null != audioLists && audioLists.size() > 0) {

			// list header occupies position 0
			CourseDetail exer = audioLists.get(position - 1);

			Intent intent = new Intent(this, EnglishPlayDetailActivity.class);
			intent.putExtra("exercisePlayInfo", exer);
			startClearTask(intent);
		}
	}

	private void closePage() {
		finish();
	}

}
