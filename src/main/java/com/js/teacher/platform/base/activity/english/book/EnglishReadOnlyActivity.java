/*
 * Shows a read-only page for one English book item: it reads the ids from the intent, posts them
 * to getEnglishContent, and displays the first media entry. That entry's image fills the
 * ImageView, and its item ids are listed one per line in the text view. initViews runs the steps
 * in order: read the extras, bind the views and title, then send the request. The only interaction
 * is the back button, which closes the activity.
 */
package com.js.teacher.platform.base.activity.english.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.TypeFaceTextView;
import com.js.teacher.platform.model.ExerciseInfo2;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.UnitGroupInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.a.network.RequestHelper.RequestCallback;
import com.js.teacher.platform.response.ResourceDetailResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EnglishReadOnlyActivity extends BaseActivity {
	private String serverUuid, baseUrl, bookId, bookName, unitId, learnType, learnId, exerciseId;
	private RelativeLayout rootLayout;
	private ImageView backButton;
	private TypeFaceTextView titleText;
	private ArrayList<UnitGroupInfo> contents;
	private ImageView contentImage;
	private TypeFaceTextView contentText;
	private ResourceDetailResponse response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_english_read_only);
	}

	@Override
	protected void initViews() {
		// Extras must be read first: onRefresh sets the title from bookName, and requestContent
		// sends the ids.
		onComplete();
		onRefresh();
		requestContent();

	}

	private void onComplete() {
		serverUuid = apiClient.getServiceUid();
		baseUrl = apiClient.getServiceUrl();
		Intent mIntent = getIntent();
		bookId = mIntent.getStringExtra("book_id");
		// A missing book_name becomes an empty title.
		bookName = mIntent.getStringExtra("book_name") != null ? mIntent
				.getStringExtra("book_name") : "";
		unitId = mIntent.getStringExtra("unit_id");
		learnType = mIntent.getStringExtra("learn_type");
		learnId = mIntent.getStringExtra("learn_id");
		exerciseId = mIntent.getStringExtra("exercise_id");
	}

	private void onRefresh() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_read_only_background);
		backButton = (ImageView) findViewById(R.id.english_title_back);
		titleText = (TypeFaceTextView) findViewById(R.id.english_title_tv);
		contentImage = (ImageView) findViewById(R.id.iv_read_only_image);
		contentText = (TypeFaceTextView) findViewById(R.id.tv_read_only_content);
		ViewUtils.adaptLayout(rootLayout);
		titleText.setText(bookName);
		backButton.setOnClickListener(this);
	}

	private void requestContent() {

		// The loading dialog opened here is hidden on every success path and on failure.
		LoadingDialog.show(this);
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("server_uuid", serverUuid);
		requestParams.put("book_id", bookId);
		// unit_id and learn_id are sent only when they are not blank. server_uuid, book_id and
		// learn_type are always sent.
		if (!FormatUtil.isBlankText(unitId)) {
			requestParams.put("unit_id", unitId);
		}
		requestParams.put("learn_type", learnType);
		if (!FormatUtil.isBlankText(learnId)) {
			requestParams.put("learn_id", learnId);
		}
		String urlAddress = baseUrl + "/spr/mob/stu/english/getEnglishContent";
		LogUtil.logTagged("AAA", urlAddress + "?server_uuid=" + serverUuid + "&book_id=" + bookId
				+ "&learn_type=" + learnType);
		RequestHelper.sendPostRequest(urlAddress, requestParams, 94,
				this, new ContentCallback());

	}

	private class ContentCallback implements RequestCallback {
		@Override
		public void onSuccess(Object data, HeadersResponse header) {
			if (data != null && data instanceof ResourceDetailResponse) {
				response = (ResourceDetailResponse) data;
				// Only code 1001 is treated as success. Any other code shows the server's message
				// instead.
				if (response.getCode() == 1001) {

					contents = response.getMediaList();
					// A null media list returns before the LoadingDialog.hide() call at the end,
					// so the dialog is hidden here first.
					if (contents == null) {
						LoadingDialog.hide();
						return;
					} else if (contents.size() > 0) {
						StringBuffer buffer = new StringBuffer();
						UnitGroupInfo info = contents.get(0);
						FormatUtil.displayImage(info.getUnitId(), contentImage, ImageLoader.getInstance(),
								R.drawable.image_read_only);
						ArrayList<ExerciseInfo2> exercisefile = info.getItems();
						// A null item list is treated as empty, which gives empty text.
						if (exercisefile == null)
							exercisefile = new ArrayList<ExerciseInfo2>();
						for (int i = 0; i < exercisefile.size(); i++) {
							buffer.append(exercisefile.get(i).getId()).append("\n");
						}
						contentText.setText(buffer.toString());
					}
				} else {
					ToastUtils.showToast(EnglishReadOnlyActivity.this, response.getMessage());
				}
			} else {
				ToastUtils.showErrorToast(EnglishReadOnlyActivity.this);
			}
			LoadingDialog.hide();
		}

		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(EnglishReadOnlyActivity.this);

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.english_title_back:
			finish();
			break;

		default:
			break;
		}
	}
}
