/*
 * Shows a homework that has not been published yet as a list inside a WebView page loaded from the
 * app's assets, and lets the teacher delete, reorder, open and rescore its items, then publish it,
 * save it as a draft or discard it. The work data comes from the server when the screen is opened
 * with page-from 1, or else from the local UnpublishedWorkDao store. loadLocalWork reads it into
 * the shared `work` field, refreshPage turns it into `questionJson`, and handler message 1 pushes
 * that into the page through allInitDate. The page calls back through JsBridge with numbered
 * method types, which update the DAO and then reload. A running item total kept by
 * UnpublishedWorkDao.accumulateCount decides whether the publish button is shown and what it
 * reads.
 */
package com.js.teacher.platform.base.activity.work.assign;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.work.show.HomeActivity;
import com.js.teacher.platform.base.storage.UnpublishedWorkDao;
import com.js.teacher.platform.base.utils.DialogUtils;
import com.js.teacher.platform.base.utils.InJSLocalObjWebViewUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.model.AnswerInfo;
import com.js.teacher.platform.model.AttachmentInfo;
import com.js.teacher.platform.model.ExerciseInfo3;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.TextBookVersionInfo;
import com.js.teacher.platform.model.UnitInfo2;
import com.js.teacher.platform.model.UnpublishWorkDetailsInfo;
import com.js.teacher.platform.model.WorkStatusListInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.RemoveResponse;
import com.js.teacher.platform.response.ResultOnlyResponse2;
import com.js.teacher.platform.response.TopicOverviewResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for editing an unpublished work before it goes to the publish form; the page and the
 * native side share state through the fields below and the handler's message codes.
 */
public class UnpublishWorkDetailWebViewActivity extends BaseActivity {

	private ImageView mIvBack;
	private TextView mTvTitle;
	private ImageView mIvAssignMore;
	private LinearLayout mNetProblem;
	private TextView mTvPublish;

	//注入webview
	private WebView webView;

	// 来自作业列表或者我的布置的标志
	private int pageFrom;
	/**
	 * Key for every DAO query and server request on this screen, read from the "unpublishWorkId"
	 * extra; it may be null if the extra is missing.
	 */
	private String workId;

	/**
	 * Work summary last loaded from the local store or the server; loadLocalWork and the fetch
	 * callback replace it, and it is handed to the publish screen and to saveInBackground.
	 */
	private WorkStatusListInfo work;
	/**
	 * Built by showDiscardDialog; the onClick cases for its three buttons dismiss it, so they
	 * depend on that method having run first.
	 */
	private AlertDialog exitDialog;
	/**
	 * Created anew each time the page asks to edit a score (method type 7); the confirm button
	 * dismisses the current instance.
	 */
	private AlertDialog scoreDialog;
	/**
	 * Input of the score dialog, read again when its confirm button is pressed.
	 */
	private EditText scoreEdit;
	/**
	 * Assigned in initViews after the page load starts; page-finished and timer code send to it
	 * later on the main thread, so by then it is set.
	 */
	private Handler handler;
	/**
	 * Null until refreshPage first runs with a non-null work; onPageFinished only pushes it when
	 * it exists.
	 */
	private JSONArray questionJson;
	/**
	 * Set by the first page-finished event, so the data is re-sent at most once from there.
	 */
	private boolean pageFinished;
	/**
	 * Answer id from the latest score-edit request; the confirm click reads it through this field,
	 * not a local copy.
	 */
	private String answerId;
	/**
	 * Set once an edited answer is stored (method type 8); a publish click then reloads the
	 * summary from the store instead of using the stale in-memory copy.
	 */
	private boolean scoreChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is set here; the views are looked up and wired in initViews.
		setContentView(R.layout.activity_unpublish_work_detail_webview);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the resource detail screen opened from method type 4; the list reloads
		// unless that screen reports through "isAdd" that it added something.
		if ( requestCode == 1 && !data.getBooleanExtra("isAdd", false)) {
			loadLocalWork();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the front so edits made on other screens appear; together
		// with initData this can load twice on first start.
		loadLocalWork();
	}

	@Override
	public void onRefreshMessage() {
		super.onRefreshMessage();
		// Hides the network-problem banner that initData shows when offline.
		mNetProblem.setVisibility(View.GONE);
	}

	@Override
	protected void initViews() {
		ViewUtils.adaptLayout((RelativeLayout) findViewById(R.id.act_unpublish_detail_rl_root));
		mIvBack = (ImageView) findViewById(R.id.act_unpublish_detail_iv_back);
		mTvTitle = (TextView) findViewById(R.id.act_unpublish_detail_tv_title);
		mIvAssignMore = (ImageView) findViewById(R.id.act_unpublish_detail_iv_assign_more);
		mNetProblem = (LinearLayout) findViewById(R.id.act_unpublish_detail_net_problem);
		mTvPublish = (TextView) findViewById(R.id.act_unpublish_detail_tv_publish);
		webView = (WebView) findViewById(R.id.act_unpublish_detail_work_wv);

		// JavaScript must be on both for the allInitDate and changeReturn calls and for the page
		// to reach the bridge object.
		webView.getSettings().setJavaScriptEnabled(true);
		//注入交互类
		InJSLocalObjWebViewUtils util = new InJSLocalObjWebViewUtils(new JsBridge());
		// Page scripts reach JsBridge under the name "android", passing a JSON string and a
		// numeric method type.
		webView.addJavascriptInterface(util, "android");
		// The data may be ready before the page's functions exist; it is sent again once the
		// page has loaded.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Later finish events are ignored; any later data reaches the page through the
				// timer in refreshPage instead.
				if (!pageFinished) {
					pageFinished = true;
					if (questionJson != null) {
						handler.sendEmptyMessage(1);
					}
				}
			}
		});
		//加载webview
		webView.loadUrl("file:///android_asset/english/quelist.html");

		mTvTitle.setText(R.string.work_detail_list_title);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Code 1 redraws the list, code 2 lowers the stored item total, code 3 pushes a
				// new score into the page; every UI change from bridge and timer callbacks goes
				// through here.
				switch (msg.what) {
					case 1:
						// JSONArray's string form is a valid JavaScript array literal, so it is
						// inserted directly as the argument.
						webView.loadUrl("javascript:allInitDate(" + questionJson + ")");
						updatePublishButton();
						break;
					case 2:
						// Subtracts arg1 from the stored total; deleting one item sends 1,
						// deleting whole star levels sends the summed count.
						UnpublishedWorkDao.accumulateCount(UnpublishWorkDetailWebViewActivity.this, -msg.arg1);
						updatePublishButton();
						break;
					case 3:
						Bundle bundle = msg.getData();
						// Builds changeReturn("answerId", score, "queId"); the two ids are quoted
						// as strings, the score is passed as a number.
						webView.loadUrl("javascript:changeReturn(\"" + bundle.getString("answerID") +
								"\"," + bundle.getInt("score") + ",\"" + bundle.get("queID") + "\")");
						break;
				}
			}
		};

		// The activity's own onClick handles all three views by id.
		mIvBack.setOnClickListener(this);
		mIvAssignMore.setOnClickListener(this);
		mTvPublish.setOnClickListener(this);
		// readIntent must come before initData, which branches on pageFrom and uses workId.
		readIntent();
		initData();
	}

	/**
	 * Receives calls from the page; methodtype is parsed as an integer and only 1, 2, 3, 4, 7 and
	 * 8 are handled, other codes do nothing.
	 */
	public class JsBridge implements InJSLocalObjWebViewUtils.JsCallback {
		@Override
		public void onResult(String jsonData, String methodtype) {
			LogUtil.logTagged("aa", "jsonData:" + jsonData + "  |  methodtype:" + methodtype);
			switch (Integer.parseInt(methodtype)) {
				// Field "type" selects the group: "1" star-level question, "2" spoken item, "3"
				// courseware module, matching the "type" values written by buildQuestionJson.
				case 1://删除作业内容(删除)
					try {
						JSONObject json = new JSONObject(jsonData);
						String type = json.getString("type");
						String queId = json.getString("queID");
						if ("1".equals(type)) {
							// The page sends only the level digit, e.g. startype "2" becomes
							// "LEVEL2", the key the DAO counts by.
							String levelStr = "LEVEL" + json.getString("startype");
							int levelCount = UnpublishedWorkDao.countByTopic(UnpublishWorkDetailWebViewActivity.this, levelStr, workId);
							// A count of 1 means the item being removed is the last of its level;
							// deleting the last one-star or two-star item asks first and then
							// clears the higher levels too, so no higher level is left without a
							// lower one.
							if (FormatUtil.isEqual(levelStr, "LEVEL1") && levelCount == 1) {
								DialogUtils.showConfirmDialog(UnpublishWorkDetailWebViewActivity.this, "提醒", "一星题删除完毕后将同时删除二星题和三星题，是否删除？", "删除", "取消", null, new LevelDeleteConfirmListener(1));
							} else if (FormatUtil.isEqual(levelStr, "LEVEL2") && levelCount == 1) {
								DialogUtils.showConfirmDialog(UnpublishWorkDetailWebViewActivity.this, "提醒", "二星题删除完毕后将同时删除三星题，是否删除？", "删除", "取消", null, new LevelDeleteConfirmListener(2));
							} else {
								// Any other star item is removed alone, the total drops by one and
								// the list is redrawn.
								UnpublishedWorkDao.deleteByTopic(UnpublishWorkDetailWebViewActivity.this, queId, workId);
								Message message = new Message();
								message.what = 2;
								message.arg1 = 1;
								handler.sendMessage(message);
								loadLocalWork();
							}
						} else if ("2".equals(type)) {
							UnpublishWorkDetailsInfo info = UnpublishedWorkDao.findWork(UnpublishWorkDetailWebViewActivity.this, queId, workId);
							// If no stored record matches, nothing is deleted and the total is not
							// changed.
							if (info != null) {
								UnpublishedWorkDao.deleteByTopic(UnpublishWorkDetailWebViewActivity.this, queId, workId);
								String versionType = info.getWorkType();
								String workTypeId = info.getWorkTypeId();
								// Several ORAL_WORD items share one work type id and count as one
								// unit, so the total only drops once the last item with that id is
								// gone.
								if (FormatUtil.isEqual(versionType, "ORAL_WORD")) {
									boolean exist = UnpublishedWorkDao.existsWorkType(UnpublishWorkDetailWebViewActivity.this, workTypeId, workId);
									if (!exist) {
										Message message = new Message();
										message.what = 2;
										message.arg1 = 1;
										handler.sendMessage(message);
									}
								} else {
									Message message = new Message();
									message.what = 2;
									message.arg1 = 1;
									handler.sendMessage(message);
								}
								loadLocalWork();
							}
						} else if ("3".equals(type)) {
							// For a courseware module the page's queID is used as the work-type
							// key, so the whole module is removed as one counted item.
							UnpublishedWorkDao.deleteByWorkType(UnpublishWorkDetailWebViewActivity.this, queId, workId);
							Message message = new Message();
							message.what = 2;
							message.arg1 = 1;
							handler.sendMessage(message);
							loadLocalWork();
						}
					} catch (JSONException e) {
						LogUtil.logTagged("aa", "e:" + e.toString());
						e.printStackTrace();
					}
					break;
				case 2: //题目向上移动
					try {
						JSONObject json = new JSONObject(jsonData);
						String levelStr = "LEVEL" + json.getString("startype");
						String queId = json.getString("queID");
						String upId = json.getString("upid");
						// Swaps the stored order of this question and the neighbour id sent by the
						// page within the same level; the reload redraws the new order.
						UnpublishedWorkDao.swapStarIndex(UnpublishWorkDetailWebViewActivity.this, queId, upId, workId, levelStr);
						loadLocalWork();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3://题目向下移动
					try {
						JSONObject json = new JSONObject(jsonData);
						String levelStr = "LEVEL" + json.getString("startype");
						String queId = json.getString("queID");
						String downId = json.getString("downid");
						// Same as moving up, with the neighbour below.
						UnpublishedWorkDao.swapStarIndex(UnpublishWorkDetailWebViewActivity.this, queId, downId, workId, levelStr);
						loadLocalWork();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 4:
					try {
						JSONObject json = new JSONObject(jsonData);
						String type = json.getString("type");
						String queId = json.getString("queID");

						// Used only by the star-question branch, which needs its work type id.
						UnpublishWorkDetailsInfo workDetailsInfo =
								UnpublishedWorkDao.findWork(UnpublishWorkDetailWebViewActivity.this, queId, workId);

						// Star questions open the topic detail with pagefrom 2; CLEAR_TOP with
						// SINGLE_TOP reuses an existing instance of that screen if one is on the
						// stack.
						if ("1".equals(type)) { // 星级题
							UnitInfo2 topicType = UnpublishedWorkDao.findTopic(UnpublishWorkDetailWebViewActivity.this, queId, workId);
							Intent intent = new Intent(UnpublishWorkDetailWebViewActivity.this, TopicDetailActivity.class);
							intent.putExtra("topic_id", topicType.getUnitId());
							intent.putExtra("work_id", workId);
							intent.putExtra("un_work_type", workDetailsInfo.getWorkTypeId());
							intent.putExtra("topicListInfo", topicType);
							intent.putExtra("pagefrom", 2);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						} else if ("3".equals(type)) { // 课件模块
							Intent intent = new Intent(UnpublishWorkDetailWebViewActivity.this, ResourceDetailActivity.class);
							intent.putExtra("pagefrom", 3);
							intent.putExtra("workId", workId);
							intent.putExtra("resourceId", queId);
							// Request code 1 is matched in onActivityResult, which reloads the
							// list on return.
							startActivityForResult(intent, 1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}


					break;
				// Shows a score dialog preset with the page's current score, or "0" when it is
				// blank.
				case 7: //弹出修改分数页面
					try {
						JSONObject json = new JSONObject(jsonData);
						String score = json.getString("score");
						answerId = json.getString("answerID");
						AlertDialog.Builder builder = new AlertDialog.Builder(UnpublishWorkDetailWebViewActivity.this);
						scoreDialog = builder.create();
						View scoreView = View.inflate(UnpublishWorkDetailWebViewActivity.this, R.layout.dialog_edit_define_number, null);
						scoreDialog.setView(scoreView, 0, 0, 0, 0);
						FrameLayout fatherView = (FrameLayout) scoreView.findViewById(R.id.dialog_edit_define_number_fr_root);
						ViewUtils.adaptLayout(fatherView);
						TextView title = (TextView) scoreView.findViewById(R.id.dialog_number_title);
						scoreEdit = (EditText) scoreView.findViewById(R.id.dialog_number_edit_edit);
						title.setText("修改分数");
						if (FormatUtil.isBlankText(score))
							scoreEdit.setText("0");
						else
							scoreEdit.setText(score);

						Button mBtnCal = (Button) scoreView.findViewById(R.id.dialog_edit_number_cancle);
						Button mBtnSure = (Button) scoreView.findViewById(R.id.dialog_edit_number_yes);
						mBtnSure.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String score = scoreEdit.getText().toString();
								if (FormatUtil.isBlankText(score)) {
									ToastUtils.showToast(UnpublishWorkDetailWebViewActivity.this, "分数不可以为空哟！");
								} else {
									int finalScore = Integer.parseInt(score);
									// Only positive whole numbers are accepted; 0 or a negative
									// value shows a toast and keeps the dialog open.
									if (finalScore > 0) {
										// When the page sent no answer id, the literal
										// "question_id" is used so the page call still gets a
										// string.
										if (answerId == null)
											answerId = "question_id";
										Bundle bundle = new Bundle();
										bundle.putString("answerID", answerId);
										bundle.putInt("score", finalScore);
										// The topic id lets the page locate the block holding this
										// answer; the message hands the result to handler code 3
										// on the main thread.
										bundle.putString("queID",
												UnpublishedWorkDao.findTopicIdByQuestion(UnpublishWorkDetailWebViewActivity.this, answerId, workId));
										Message message = Message.obtain();
										message.setData(bundle);
										message.what = 3;
										handler.sendMessage(message);
										scoreDialog.dismiss();
									} else {
										ToastUtils.showToast(UnpublishWorkDetailWebViewActivity.this, "请输入有效分数哟！");
									}
								}
							}
						});
						mBtnCal.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								scoreDialog.dismiss();
							}
						});
						scoreDialog.show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Stores the edited answer text and score for the answer id in the local store.
				case 8:// 答案修改
					try {
						JSONObject json = new JSONObject(jsonData);
						String answer = json.getString("content");
						json.getString("queID");
						String answerId = json.getString("answerID");
						String score = json.getString("score");
						scoreChanged = true;
						UnpublishedWorkDao.updateQuestionContent(UnpublishWorkDetailWebViewActivity.this, answerId, answer, workId, score);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}

	/**
	 * 本地保存完成后，累计题目数量
	 */
	class WorkStateCallback implements UnpublishedWorkDao.SaveCallback {
		/**
		 * Runs once saveInBackground finishes; publishWork had set the total to 0 first, so it
		 * ends equal to the counted items.
		 */
		@Override
		public void onComplete() {
			// e.g. 3 one-star, 2 two-star, 1 three-star, 2 oral and 1 preparation item add 9 to
			// the total.
			if (pageFrom == 1) {
				int count = UnpublishedWorkDao.countByTopic(UnpublishWorkDetailWebViewActivity.this, "LEVEL1", workId);
				count += UnpublishedWorkDao.countByTopic(UnpublishWorkDetailWebViewActivity.this, "LEVEL2", workId);
				count += UnpublishedWorkDao.countByTopic(UnpublishWorkDetailWebViewActivity.this, "LEVEL3", workId);

				count += UnpublishedWorkDao.countOralWorks(UnpublishWorkDetailWebViewActivity.this, workId);
				count += UnpublishedWorkDao.countPreparationWorks(UnpublishWorkDetailWebViewActivity.this, workId);

				UnpublishedWorkDao.accumulateCount(UnpublishWorkDetailWebViewActivity.this, count);
			}
		}
	}

	/**
	 * level 1 clears all three star levels, any other value clears levels two and three.
	 */
	class LevelDeleteConfirmListener implements DialogUtils.DialogConfirmListener {
		private int level;

		public LevelDeleteConfirmListener(int level) {
			this.level = level;
		}

		@Override
		public void onConfirm(DialogInterface dialog) {
			// 删除前先统计各星级题数量
			int levelOneCount = UnpublishedWorkDao.countByTopic(UnpublishWorkDetailWebViewActivity.this, "LEVEL1", workId);
			int levelTwoCount = UnpublishedWorkDao.countByTopic(UnpublishWorkDetailWebViewActivity.this, "LEVEL2", workId);
			int levelThreeCount = UnpublishedWorkDao.countByTopic(UnpublishWorkDetailWebViewActivity.this, "LEVEL3", workId);

			if (level == 1) {
				UnpublishedWorkDao.deleteByWorkType(UnpublishWorkDetailWebViewActivity.this, "LEVEL1", workId);
				UnpublishedWorkDao.deleteByWorkType(UnpublishWorkDetailWebViewActivity.this, "LEVEL2", workId);
				UnpublishedWorkDao.deleteByWorkType(UnpublishWorkDetailWebViewActivity.this, "LEVEL3", workId);

				Message message = new Message();
				message.what = 2;
				// e.g. counts 1, 3 and 2 send 6, lowering the stored total by that amount; level 2
				// with the same counts sends 5.
				message.arg1 = levelOneCount + levelTwoCount + levelThreeCount;
				handler.sendMessage(message);
			} else {
				UnpublishedWorkDao.deleteByWorkType(UnpublishWorkDetailWebViewActivity.this, "LEVEL2", workId);
				UnpublishedWorkDao.deleteByWorkType(UnpublishWorkDetailWebViewActivity.this, "LEVEL3", workId);

				Message message = new Message();
				message.what = 2;
				message.arg1 = levelTwoCount + levelThreeCount;
				handler.sendMessage(message);
			}
			// The redraw also refreshes the publish button through handler code 1.
			loadLocalWork();
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		// A missing "unpublishPageFrom" extra is treated as 1, the server-backed case.
		pageFrom = intent.getIntExtra("unpublishPageFrom", 1);
		workId = intent.getStringExtra("unpublishWorkId");
	}


	/**
	 * Online with page-from 1 fetches from the server; any other case reads the local store, and
	 * offline also shows the network banner.
	 */
	private void initData() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			mNetProblem.setVisibility(View.GONE);
			if (pageFrom == 1) {
				fetchWorkDetail(); // 获取作业列表详情数据
			} else {
				loadLocalWork(); // 重新加载本地数据
			}
		} else {
			mNetProblem.setVisibility(View.VISIBLE);
			loadLocalWork(); // 重新加载本地数据
		}
	}

	private void loadLocalWork() {
		// A null result leads refreshPage to an empty placeholder without redrawing the page.
		work = UnpublishedWorkDao.loadWorkSummary(this, workId);
		refreshPage();
	}

	private void fetchWorkDetail() {
		LoadingDialog.show(this);
		String serverUuid = apiClient.getServiceUid();
		Map<String, String> params = new HashMap<>();
		params.put("server_uuid", serverUuid);
		params.put("work_id", workId);

		final String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/getWorkDetailList";
		LogUtil.logTagged("getNetData", url + "?server_uuid=" + apiClient.getServiceUid() + "&work_id=" + workId);
		// Request id 15; the result arrives in WorkDetailCallback, which also hides the loading
		// dialog.
		RequestHelper.sendPostRequest(url, params, 15,
				UnpublishWorkDetailWebViewActivity.this, new WorkDetailCallback(params));
	}

	/**
	 * Copies the server summary into the local store so later edits work offline from it.
	 */
	private void publishWork() {
		AttachmentInfo attachment = new AttachmentInfo();
		attachment.setId(workId);

		// The total is reset and the old local rows for this work are cleared before saving, so
		// the count WorkStateCallback adds does not pile onto a stale total.
		apiClient.setWorkTotalCount(0);
		UnpublishedWorkDao.deleteByWorkId(UnpublishWorkDetailWebViewActivity.this, workId);
		UnpublishedWorkDao.saveInBackground(UnpublishWorkDetailWebViewActivity.this, work, attachment, new WorkStateCallback());
	}

	//刷新页面（准备好json数据，调用刷新页面）
	private void refreshPage() {
		// With no work the page is left as it was and questionJson is not rebuilt.
		if (work == null) {
			work = new WorkStatusListInfo();
		} else {
			questionJson = buildQuestionJson(work);
			LogUtil.logTagged("aa", questionJson.toString());
			// 延迟通知页面刷新
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(1);
				}
			}, 500);
		}
	}

	/**
	 * Builds the page's list in fixed order: star levels, then spoken groups, then courseware
	 * modules, each with a "data" array of quetype, quecontent and queid entries.
	 */
	private JSONArray buildQuestionJson(WorkStatusListInfo workSummary) {
		JSONArray array = new JSONArray();
		try {
			// 星级题，生成json
			ArrayList<TextBookVersionInfo> levelList = workSummary.getUnpublishedList();
			if (levelList == null) {
				levelList = new ArrayList<>();
			}
			for (int i = 0; i < levelList.size(); i++) {
				TextBookVersionInfo currentLevel = levelList.get(i);
				// Star levels without a grade id are left out of the page.
				if(currentLevel.getGradeId() != null) {
					// The last character of the grade id becomes startype, e.g. an id ending in
					// "3" gives "3", which the page later sends back for delete and move.
					String startype = currentLevel.getGradeId().substring(currentLevel.getGradeId().length() - 1);

					ArrayList<UnitInfo2> levelQuestions = currentLevel.getVolumes();
					JSONArray quesArray = new JSONArray();
					// Only the outer lists are null-guarded; each level's volume list must be
					// non-null.
					for (int j = 0; j < levelQuestions.size(); j++) {
						UnitInfo2 question = levelQuestions.get(j);
						JSONObject quesObject = new JSONObject();
						quesObject.put("quetype", question.getUnitName());
						quesObject.put("quecontent", question.getUnitCover());
						quesObject.put("queid", question.getUnitId());
						quesArray.put(quesObject);
					}


					JSONObject levelObject = new JSONObject();
					levelObject.put("type", "1");
					levelObject.put("startype", startype);
					levelObject.put("quetype", currentLevel.getPublisher());
					levelObject.put("quecount", levelQuestions.size());
					levelObject.put("data", quesArray);

					array.put(levelObject);
				}
			}

			// 口语题，生成json数据
			ArrayList<TextBookVersionInfo> spokenList = workSummary.getPublishedList();
			if (spokenList == null) {
				spokenList = new ArrayList<>();
			}
			for (int i = 0; i < spokenList.size(); i++) {
				TextBookVersionInfo currentSpoken = spokenList.get(i);

				ArrayList<UnitInfo2> spokenQuestions = currentSpoken.getVolumes();
				JSONArray quesArray = new JSONArray();
				for (int j = 0; j < spokenQuestions.size(); j++) {
					UnitInfo2 question = spokenQuestions.get(j);
					JSONObject quesObject = new JSONObject();
					quesObject.put("quetype", question.getUnitName());
					quesObject.put("quecontent", question.getUnitCover());
					quesObject.put("queid", question.getUnitId());

					quesArray.put(quesObject);
				}

				String spokentype;
				// ORAL_WORD groups are marked "1" so the page can tell them from other spoken
				// groups ("0").
				if(FormatUtil.isEqual(currentSpoken.getVersionName(), "ORAL_WORD")){
					spokentype = "1";
				}else{
					spokentype = "0";
				}

				JSONObject spokenObject = new JSONObject();
				spokenObject.put("type", "2");
				spokenObject.put("spokentype", spokentype);
				spokenObject.put("quetype", currentSpoken.getPublisher());
				spokenObject.put("quecount", spokenQuestions.size());
				spokenObject.put("data", quesArray);

				array.put(spokenObject);

			}

			// 生成课件备课模块的数据
			ArrayList<TextBookVersionInfo> preList = workSummary.getDraftList();
			if (preList == null) {
				preList = new ArrayList<>();
			}
			for (int i = 0; i < preList.size(); i++) {
				TextBookVersionInfo currentPre = preList.get(i);
				ArrayList<UnitInfo2> preQuestions = currentPre.getVolumes();
				JSONArray quesArray = new JSONArray();
				for (int j = 0; j < preQuestions.size(); j++) {
					UnitInfo2 question = preQuestions.get(j);
					JSONObject quesObject = new JSONObject();
					quesObject.put("quetype", question.getUnitName());
					quesObject.put("quecontent", question.getUnitCover());
					quesObject.put("queid", question.getUnitId());

					quesArray.put(quesObject);
				}
				JSONObject spokenObject = new JSONObject();
				spokenObject.put("type", "3");
				// Courseware groups carry the version id as file type and the grade id as resource
				// id.
				spokenObject.put("filetype", currentPre.getVersionId());
				spokenObject.put("quetype", currentPre.getPublisher());
				spokenObject.put("resid", currentPre.getGradeId());
				spokenObject.put("quecount", preQuestions.size());
				spokenObject.put("data", quesArray);

				array.put(spokenObject);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return array;
	}

	class WorkDetailCallback implements RequestHelper.RequestCallback {
		private Map<String, String> params;

		private WorkDetailCallback(Map<String, String> params) {
			this.params = params;
		}

		@Override
		public void onFailure() {
			// With no data yet, refreshPage only installs an empty placeholder.
			LoadingDialog.hide();
			refreshPage();
		}

		@Override
		public void onSuccess(Object result, HeadersResponse headers) {
			if ( result != null && result instanceof TopicOverviewResponse) {
				TopicOverviewResponse response = (TopicOverviewResponse) result;
				// 1001 is the success code; the server data is shown first and then saved locally
				// by publishWork. Other codes show the server message and leave the current data
				// in place.
				if (response.getCode() == 1001) {

					work = response.getOverview();
					refreshPage();
					publishWork();

				} else {
					ToastUtils.showToast(UnpublishWorkDetailWebViewActivity.this, response.getMessage());
				}
			} else {
				ToastUtils.showErrorToast(UnpublishWorkDetailWebViewActivity.this);
			}
			LoadingDialog.hide();
		}
	}

	private void updatePublishButton() {
		// Passing 0 reads the total without changing it; e.g. a total of 4 shows the publish label
		// followed by "(4)".
		int count = UnpublishedWorkDao.accumulateCount(this, 0);
		if (count == 0) {
			mTvPublish.setVisibility(View.GONE);
		} else {
			mTvPublish.setVisibility(View.VISIBLE);
			StringBuffer sb = new StringBuffer()
					.append(getString(R.string.work_detail_list_go_publish))
					.append("(").append(count).append(")");
			mTvPublish.setText(sb.toString());
		}
	}

	private void finishWithResult() {
		// Result code 200 with an empty intent tells the caller the screen closed normally.
		setResult(200, new Intent());
		finish();
	}

	@Override
	public void onBackPressed() {
		// Works fetched from the server ask whether to save or discard; other entries close right
		// away.
		if (pageFrom == 1) {
			showDiscardDialog();
		} else {
			finishWithResult();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.act_unpublish_detail_iv_back:
				if (pageFrom == 1) {
					showDiscardDialog();
				} else {
					finishWithResult();
				}
				break;
			case R.id.act_unpublish_detail_iv_assign_more:
				Intent intent = new Intent(this, AssignWorkActivity.class);
				intent.putExtra("workId", workId);
				// Opens the assign screen for the same work so more items can be added.
				startClearTask(intent);
				break;
			case R.id.act_unpublish_detail_tv_publish:
				// Star levels must form a chain: three-star needs two-star, and two- or three-star
				// need one-star. Counts 2, 0, 1 hit the first dialog, 0, 1, 0 the second, 1, 0, 0
				// pass.
				int levelOneCount = UnpublishedWorkDao.countByTopic(this, "LEVEL1", workId) ;
				int levelTwoCount = UnpublishedWorkDao.countByTopic(this, "LEVEL2", workId);
				int levelThreeCount = UnpublishedWorkDao.countByTopic(this, "LEVEL3", workId);
				if (levelOneCount > 0) {
					if (levelTwoCount <= 0 && levelThreeCount > 0) {
						DialogUtils.showConfirmDialog(this, "提醒", "当前作业有三星题，不能无二星题，请返回上一步，重新选题", "确定", null, null, null);
						break;
					}
				} else if (levelTwoCount > 0 || levelThreeCount > 0) {
					DialogUtils.showConfirmDialog(this, "提醒", "当前作业有二星题或三星题，不能无一星题，请返回上一步，重新选题", "确定", null, null, null);
					break;
				}
				if(scoreChanged)
					work = UnpublishedWorkDao.loadWorkSummary(this, workId);
				intent = new Intent(this, UnpublishWorkMsgActivity.class);
				intent.putExtra("workInfo", work);
				intent.putExtra("workId", workId);
				startClearTask(intent);
				break;

			case R.id.dialog_self_triple_save:
				exitDialog.dismiss();
				// Saving is sent to the server as a draft; the screen finishes only once the save
				// succeeds.
				saveDraftWork();
				break;
			case R.id.dialog_self_triple_giveup:
				// The server delete runs in the background while local rows and the total are
				// cleared and the app returns home with tag 200.
				deleteWork();
				exitDialog.dismiss();
				UnpublishedWorkDao.deleteByWorkId(this, workId);
				apiClient.setWorkTotalCount(0);
				intent = new Intent(this, HomeActivity.class);
				intent.putExtra("tag", 200);
				startClearTask(intent);
				break;
			case R.id.dialog_self_triple_close:
				exitDialog.dismiss();
				break;
		}
	}

	// 退出界面
	private void showDiscardDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_self_triple_btn, null);
		exitDialog = builder.create();
		FrameLayout fatherView = (FrameLayout) view.findViewById(R.id.dialog_self_triple_fr_root);
		ViewUtils.adaptLayout(fatherView);
		exitDialog.setView(view, 0, 0, 0, 0);
		TextView title = (TextView) view.findViewById(R.id.dialog_self_triple_title);
		TextView exitTip = (TextView) view.findViewById(R.id.dialog_self_triple_msg);
		title.setText("提示");
		exitTip.setText("老师，您确定放弃布置这次作业吗？");
		Button mBtnYes = (Button) view.findViewById(R.id.dialog_self_triple_save);
		Button mBtnNo = (Button) view.findViewById(R.id.dialog_self_triple_giveup);
		ImageView mImClose = (ImageView) view.findViewById(R.id.dialog_self_triple_close);
		mBtnYes.setOnClickListener(this);
		mBtnNo.setOnClickListener(this);
		mImClose.setOnClickListener(this);
		exitDialog.show();
	}

	/**
	 * 保存草稿箱
	 */
	private void saveDraftWork() {
		// A total of 0 means nothing is assigned, so no request is sent.
		int allCount = apiClient.getWorkTotalCount();
		if (allCount == 0) {
			ToastUtils.showToast(this, "需要布置至少一种作业才可以保存哟！");
		} else {
			LoadingDialog.show(this);
			String workData = buildWorkDataJson();
			String serverUuid = apiClient.getServiceUid();
			Map<String, String> params = new HashMap<>();
			params.put("server_uuid", serverUuid);
			params.put("work_id", workId);
			// is_release "0" marks the request as a draft save rather than a release.
			params.put("is_release", "0");
			params.put("work_data", workData);

			final String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/saveReleaseWork";
			LogUtil.logTagged("getNetData", url + "?server_uuid=" + apiClient.getServiceUid()
					+ "&work_id=" + workId + "&is_release=0" + "&work_data=" + buildWorkDataJson());

			// Request id 23; SaveWorkCallback clears local data and closes the screen on success.
			RequestHelper.sendPostRequest(url, params, 23, this, new SaveWorkCallback());
		}
	}

	/**
	 * 组装保存草稿箱作业的参数
	 */
	private String buildWorkDataJson() {
		// Reads from the local store rather than `work`, so answer and score edits made on this
		// screen are included.
		WorkStatusListInfo info = UnpublishedWorkDao.loadWorkSummary(this, workId);
		String s = apiClient.getSignSubjectId();
		// A blank subject id is sent as an empty string.
		String subjectId = FormatUtil.isBlankText(s) ? "" : s;
		ArrayList<ExerciseInfo3> exerciseInfo3Arrays = new ArrayList<>();

		ArrayList<TextBookVersionInfo> levelList = info.getUnpublishedList();
		if (levelList == null) {
			levelList = new ArrayList<>();
		}
		for (int i = 0; i < levelList.size(); i++) {
			TextBookVersionInfo currentLevel = levelList.get(i);

			ArrayList<UnitInfo2> levelQuestions = currentLevel.getVolumes();

			String id = currentLevel.getGradeId();
			String name = currentLevel.getPublisher();

			// One entry per star question: grade id as work type, publisher as type name, question
			// id as topic id, with the question's answer list.
			for (int j = 0; j < levelQuestions.size(); j++) {
				UnitInfo2 question = levelQuestions.get(j);

				ExerciseInfo3 exerciseInfo3 = new ExerciseInfo3();
				exerciseInfo3.setAnswerList(question.getLessonList());

				exerciseInfo3.setType(question.getUnitId());
				exerciseInfo3.setTitle(name);
				exerciseInfo3.setId(id);
				exerciseInfo3Arrays.add(exerciseInfo3);
			}

		}
		ArrayList<TextBookVersionInfo> spokenList = info.getPublishedList();
		if (spokenList == null) {
			spokenList = new ArrayList<>();
		}
		for (int i = 0; i < spokenList.size(); i++) {
			TextBookVersionInfo currentSpoken = spokenList.get(i);
			ArrayList<UnitInfo2> spokenQuestions = currentSpoken.getVolumes();

			String version = currentSpoken.getVersionName();
			String typeName = currentSpoken.getPublisher();
			String class_id = currentSpoken.getGradeId();

			// Spoken entries also carry the group's grade id in the time slot, which later becomes
			// spoken_id.
			for (int j = 0; j < spokenQuestions.size(); j++) {
				UnitInfo2 question = spokenQuestions.get(j);
				ExerciseInfo3 exerciseInfo3 = new ExerciseInfo3();
				exerciseInfo3.setType(question.getUnitId());
				exerciseInfo3.setId(version);
				exerciseInfo3.setTitle(typeName);
				exerciseInfo3.setTime(class_id);
				exerciseInfo3Arrays.add(exerciseInfo3);
			}

		}

		// 课件
		ArrayList<TextBookVersionInfo> preList = info.getDraftList();
		if (preList == null) {
			preList = new ArrayList<>();
		}
		// Each courseware module becomes one entry of type "PREPARATION", its answers merged from
		// all its items and its grade id used as topic id.
		for (int i = 0; i < preList.size(); i++) {
			TextBookVersionInfo currentPre = preList.get(i);
			ArrayList<UnitInfo2> preQuestions = currentPre.getVolumes();
			ExerciseInfo3 exerciseInfo3 = new ExerciseInfo3();
			ArrayList<AnswerInfo> spokenquestion_list = new ArrayList<>(); // 答案list
			for (int j = 0; j < preQuestions.size(); j++) {
				UnitInfo2 question = preQuestions.get(j);
				spokenquestion_list.addAll(question.getLessonList());
			}
			exerciseInfo3.setAnswerList(spokenquestion_list);
			exerciseInfo3.setType(currentPre.getGradeId()); // 资源id
			exerciseInfo3.setId("PREPARATION");
			exerciseInfo3.setTitle(currentPre.getPublisher()); // 课件名称
			exerciseInfo3Arrays.add(exerciseInfo3);
		}

		JSONObject wPublish = new JSONObject();
		try {
			// Time, title, content and answer type are sent empty for a draft.
			wPublish.put("remind_time", "");
			wPublish.put("creat_time", "");
			wPublish.put("end_time", "");
			wPublish.put("work_title", "");
			wPublish.put("work_content", "");
			wPublish.put("answer_type", "");
			wPublish.put("subject_id", subjectId);

			JSONArray stList = new JSONArray();

			for (int i = 0; i < exerciseInfo3Arrays.size(); i++) {

				JSONObject wType = new JSONObject();

				ExerciseInfo3 exerciseInfo3 = exerciseInfo3Arrays.get(i);

				wType.put("work_type", exerciseInfo3.getId());
				wType.put("type_name", exerciseInfo3.getTitle());
				wType.put("topic_id", exerciseInfo3.getType());

				String spoken_id;

				spoken_id = exerciseInfo3.getTime();
				// spoken_id is written only when present, so star and courseware entries leave it
				// out.
				if (!FormatUtil.isBlankText(spoken_id))
					wType.put("spoken_id", spoken_id);

				JSONArray tList = new JSONArray();

				ArrayList<AnswerInfo> answerInfos = exerciseInfo3.getAnswerList();
				if (answerInfos == null) {
					answerInfos = new ArrayList<>();
				}
				for (int j = 0; j < answerInfos.size(); j++) {
					JSONObject tTopic = new JSONObject();
					AnswerInfo answoerInfo = answerInfos.get(j);
					// Each answer's name becomes the question id and its content the question
					// score.
					tTopic.put("question_id", answoerInfo.getName());
					tTopic.put("question_score", answoerInfo.getContent());
					tList.put(tTopic);
				}

				wType.put("question_list", tList);

				stList.put(wType);
			}
			wPublish.put("question_data", stList);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return wPublish.toString();
	}


	/**
	 * 删除作业
	 */
	private void deleteWork() {
		String serverUuid = apiClient.getServiceUid();
		Map<String, String> params = new HashMap<>();
		params.put("server_uuid", serverUuid);
		params.put("work_id", workId);
		final String url = apiClient.getServiceUrl() + "/spr/mob/tec/work/workDelete";
		RequestHelper.sendPostRequest(url, params, 16, this, new DeleteWorkCallback());
	}

	/**
	 * 删除作业回调
	 */
	class DeleteWorkCallback implements RequestHelper.RequestCallback {

		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(UnpublishWorkDetailWebViewActivity.this);
		}

		@Override
		public void onSuccess(Object result, HeadersResponse headers) {
			LoadingDialog.hide();
			if (result != null && result instanceof RemoveResponse) {
				RemoveResponse response = (RemoveResponse) result;
				// Success is silent; only a non-1001 code shows the server message.
				if (response.getCode() != 1001) {
					ToastUtils.showToast(UnpublishWorkDetailWebViewActivity.this, response.getMessage());
				}
			} else {
				ToastUtils.showErrorToast(UnpublishWorkDetailWebViewActivity.this);
			}
			LoadingDialog.hide();
		}
	}

	/**
	 * 保存草稿箱回调
	 */
	class SaveWorkCallback implements RequestHelper.RequestCallback {

		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(UnpublishWorkDetailWebViewActivity.this);
		}

		@Override
		public void onSuccess(Object result, HeadersResponse headers) {
			if (result != null && result instanceof ResultOnlyResponse2) {
				ResultOnlyResponse2 response = (ResultOnlyResponse2) result;
				// On success the local copy and the stored total are cleared before the screen
				// closes, so the draft no longer exists on the device.
				if (response.getCode() == 1001) {
					ToastUtils.showToast(UnpublishWorkDetailWebViewActivity.this, "作业保存成功");
					UnpublishedWorkDao.deleteByWorkId(UnpublishWorkDetailWebViewActivity.this, workId);
					apiClient.setWorkTotalCount(0);
					finish();
				} else {
					ToastUtils.showToast(UnpublishWorkDetailWebViewActivity.this, response.getMessage());
				}
			} else {
				ToastUtils.showErrorToast(UnpublishWorkDetailWebViewActivity.this);
			}
			LoadingDialog.hide();
		}
	}

}
