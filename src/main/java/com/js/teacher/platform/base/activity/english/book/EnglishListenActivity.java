/*
 * Runs a timed listening exercise: fetches a unit's audio URL and sentence list by POST and shows
 * them through ListenOriginalAdapter. A countdown dialog runs at the same time as the request, and
 * both report to one handler. Highlighting starts once the countdown has reached zero and the
 * content has loaded, triggered by whichever happens last. onProgress marks a sentence index done
 * and updates the progress bar, and once all are done the handler shows a finish dialog that
 * offers retry or close. Leaving before finishing pauses speech and asks for confirmation.
 */
package com.js.teacher.platform.base.activity.english.book;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.english.book.adapter.ListenOriginalAdapter;
import com.js.teacher.platform.base.activity.english.book.listener.ProgressListener;
import com.js.teacher.platform.base.utils.EnglishDialogs;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ParamKeys;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.TypeFaceTextView;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.SentencesListInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ResourceDetailResponse;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class EnglishListenActivity extends BaseActivity implements
		ProgressListener {

	private TextView titleText;

	private ImageView backButton;

	private RelativeLayout contentLayout;

	private View loadFailView;

	private TypeFaceTextView reloadText;

	private ListView listView;

	private String content;

	private ProgressBar progressBar;

	private ImageView completeButton;

	private ArrayList<SentencesListInfo> items;

	private ListenOriginalAdapter adapter;

	/**
	 * One entry per sentence index from 0 to n-1, set to false on load; onProgress counts the true
	 * entries.
	 */
	private Map<Integer, Boolean> itemStates;

	/**
	 * True once every sentence is done; back then exits without a confirmation dialog.
	 */
	private Boolean finished = false;

	private final int defaultState = 1;

	private String baseUrl;

	private String userUuid;

	private HashMap<String, String> requestParams;

	private String learnId;

	private String learnType;

	private String unitId;

	private String bookId;

	private String exerciseId;

	/**
	 * Star count shown in the finish dialog; a retry in teacher-set mode sets it to 5.
	 */
	private int score;

	private boolean teacherSet;

	/**
	 * contentLoaded and timeUp are the two conditions for starting the highlight; whichever is set
	 * second checks the other and starts it.
	 */
	private Boolean contentLoaded = false;

	private Boolean timeUp = false;

	/**
	 * True while the content request is outstanding; if the countdown ends meanwhile, a loading
	 * dialog is shown and both callbacks hide it.
	 */
	private boolean requestPending = false;

	/**
	 * Starts the countdown and the request together; without a network connection it shows the
	 * failure view at once, and reload retries.
	 */
	private void initData() {
		items = new ArrayList<SentencesListInfo>();
		itemStates = new HashMap<Integer, Boolean>();

		baseUrl = apiClient.getServiceUrl();
		userUuid = apiClient.getServiceUid();

		Intent intent = getIntent();
		bookId = intent.getStringExtra(ParamKeys.BOOK_ID_5);
		unitId = intent.getStringExtra(ParamKeys.UNIT_ID_4);
		learnType = intent.getStringExtra(ParamKeys.LEARN_TYPE_3);
		learnId = intent.getStringExtra(ParamKeys.LEARN_ID_3);
		score = intent.getIntExtra(ParamKeys.STAR_COUNT_4, 0);
		teacherSet = intent.getBooleanExtra("is_teacher_set", false);

		// exercise_id is read only for teacher-set exercises.
		if (teacherSet)
			exerciseId = intent.getStringExtra("exercise_id");

		EnglishDialogs.showCountdown(this, handler);

		if (networkAvailable)
			loadContent();
		else {
			showLoadFailed();
		}
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		reloadText.setOnClickListener(this);
	}

	private void initTitle() {
		titleText.setText("听原音");
	}

	/**
	 * Builds a new adapter on each successful load and starts highlighting at once if the
	 * countdown has already finished.
	 */
	private void showContent() {
		adapter = new ListenOriginalAdapter(this, items, content, listView);
		listView.setAdapter(adapter);
		contentLayout.setVisibility(View.VISIBLE);
		loadFailView.setVisibility(View.GONE);
		contentLoaded = true;
		if (timeUp)
			adapter.scheduleHighlight();
	}

	private void loadContent() {
		requestParams = new HashMap<String, String>();
		requestParams.put("server_uuid", userUuid);
		requestParams.put("book_id", bookId);
		requestParams.put("unit_id", unitId);
		requestParams.put("learn_type", learnType);
		requestParams.put("learn_id", learnId);
		requestPending = true;
		RequestHelper.sendPostRequest(baseUrl + "/spr/mob/stu/english/getEnglishContent",
				requestParams, 94, this, loadCallback);
	}

	private void showLoadFailed() {
		contentLayout.setVisibility(View.GONE);
		loadFailView.setVisibility(View.VISIBLE);
	}

	/**
	 * Finished exits at once; with content loaded, speech pauses and a confirmation dialog opens;
	 * with nothing loaded, it exits.
	 */
	private void handleExit() {
		if (finished)
			finish();
		else if (adapter != null) {
			adapter.pauseSpeech();
			EnglishDialogs.showBackDialogDefault(this, new EnglishDialogs.BackDialogListener() {

				@Override
				public void onConfirm() {
					exitAndReset();
				}

				@Override
				public void onCancel() {
					// Cancel resumes speech unless the exercise finished while the dialog was
					// open.
					if (!finished)
						adapter.resumeSpeech();
				}
			});
		} else {
			finish();
		}
	}

	/**
	 * Resets the button and the bar, stops the adapter's scheduled highlighting, then closes.
	 */
	private void exitAndReset() {
		completeButton.setImageResource(R.drawable.english_uncomplete_progress_btn);
		progressBar.setProgress(0);
		adapter.cancelSchedule();
		finish();
	}

	/**
	 * Percent done is (int)(100.0 / n * done); with 4 sentences and 3 done it is 75, with
	 * secondary progress 76. At 100 the secondary progress is cleared.
	 */
	@Override
	public void onProgress(int index) {
		itemStates.put(index, true);
		int finishedCount = 0;
		for (int i = 0; i < itemStates.size(); i++) {
			if (itemStates.get(i))
				finishedCount++;
		}
		int realpro = (int) (100.0 / itemStates.size() * finishedCount);
		if (realpro + 1 < 100) {
			progressBar.setProgress(realpro);
			progressBar.setSecondaryProgress(realpro + 1);
		} else {
			progressBar.setProgress(realpro);
			progressBar.setSecondaryProgress(0);
		}

		// When all are done, message 1 is sent to the handler after 100 ms to show the finish
		// dialog.
		if (finishedCount == itemStates.size()) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(1);
				}
			}, 100);
		}

	}

	/**
	 * Views are bound before initData because it may already show the failure view.
	 */
	@Override
	protected void initViews() {
		View parentView = findViewById(R.id.activity_listen_original);
		ViewUtils.adaptLayout((RelativeLayout) parentView);
		titleText = (TextView) findViewById(R.id.english_title_tv);
		backButton = (ImageView) findViewById(R.id.english_title_back);
		contentLayout = (RelativeLayout) findViewById(R.id.activity_listen_original_rl_alldata);
		loadFailView = (View) findViewById(R.id.listen_original_loadfail);
		reloadText = (TypeFaceTextView) findViewById(R.id.include_english_loadfail_tv_reload);
		listView = (ListView) findViewById(R.id.activity_listen_original_lv);
		progressBar = (ProgressBar) findViewById(R.id.activity_listen_original_pb);
		progressBar.setProgress(0);
		completeButton = (ImageView) findViewById(R.id.activity_listen_original_btn_complete);

		initData();
		initListeners();
		initTitle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.english_title_back:
			handleExit();
			break;
		case R.id.include_english_loadfail_tv_reload:
			loadContent();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen_original);
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Only the first key-down of a held back key is handled, and it goes through the same exit
		// path as the title's back button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			handleExit();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	};

	private RequestHelper.RequestCallback loadCallback = new RequestHelper.RequestCallback() {

		@Override
		public void onSuccess(Object result, HeadersResponse headerResponse) {
			requestPending = false;
			// Only a ResourceDetailResponse with code 1001 loads content; other codes show the
			// server message and leave the view as it is.
			if (result != null && result instanceof ResourceDetailResponse) {
				ResourceDetailResponse resultInfo = (ResourceDetailResponse) result;
				if (resultInfo.getCode() == 1001) {
					content = resultInfo.getAudioUrl();
					items = resultInfo.getSentences();
					for (int i = 0; i < items.size(); i++)
						itemStates.put(i, false);
					showContent();
				} else {
					ToastUtils.showToast(EnglishListenActivity.this,
							resultInfo.getMessage());
				}
			} else {
				ToastUtils.showErrorToast(EnglishListenActivity.this);
			}
			// Every success outcome hides the loading dialog, whether or not content was shown.
			LoadingDialog.hide();
		}

		@Override
		public void onFailure() {
			// Hides the loading dialog that the countdown may have shown.
			requestPending = false;
			LoadingDialog.hide();
			showLoadFailed();
		}
	};

	/**
	 * what 1 means all sentences are done; what 1001 is a countdown tick with the remaining count
	 * in arg1, from 3 down to 0.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				finished = true;
				completeButton.setImageResource(R.drawable.english_complete_progress_btn);
				EnglishDialogs.showFinishDialog(EnglishListenActivity.this,
						score,
						new com.js.teacher.platform.base.utils.EnglishDialogs.EnglishDialogActionListener() {
							@Override
							public void onRetry() {
								// Retry clears progress and every sentence state, resets the
								// adapter and runs the countdown again.
								if(teacherSet)
									score = 5;
								finished = false;
								completeButton.setImageResource(com.js.teacher.platform.R.drawable.english_uncomplete_progress_btn);
								progressBar.setProgress(0);
								for (int i = 0; i < itemStates.size(); i++)
									itemStates.put(i, false);
								adapter.reset();
								EnglishDialogs.showCountdown(EnglishListenActivity.this, handler);
							}

							@Override
							public void onClose() {
								finish();
							}
						});

				break;
			case 1001:
				int count = msg.arg1;
				if (count == 3) {
					EnglishDialogs
							.setCountdownImage(com.js.teacher.platform.R.drawable.cutdown3);
				} else if (count == 2) {
					EnglishDialogs
							.setCountdownImage(com.js.teacher.platform.R.drawable.cutdown2);
				} else if (count == 1) {
					EnglishDialogs
							.setCountdownImage(com.js.teacher.platform.R.drawable.cutdown1);
				} else if (count == 0) {
					// At zero, highlighting starts if content is loaded; otherwise a loading
					// dialog shows while the request is still pending.
					EnglishDialogs.dismissCountdown();
					timeUp = true;
					if (contentLoaded)
						adapter.scheduleHighlight();
					else if (requestPending)
						LoadingDialog.show(EnglishListenActivity.this);
				}
				break;
			default:
				break;
			}
		}
	};
}
