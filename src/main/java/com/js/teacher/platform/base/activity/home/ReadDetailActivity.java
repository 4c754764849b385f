/*
 * Shows one book entry from the reading-share list. initViews reads book_id, is_read and
 * read_position from the launching intent, binds the views and calls onComplete, which posts those
 * values to getBookDetail behind a loading dialog. DetailLoadCallback fills the header, title,
 * time, cover and body from the response and sets resultChanged. If the back button closes the
 * screen after that, read_position is returned with RESULT_OK so the calling list can mark that
 * row as read.
 */
package com.js.teacher.platform.base.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.utils.DateUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.CircleImageView;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.UserDetailInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.BookDetailResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class ReadDetailActivity extends BaseActivity {

	private ImageView backButton;
	private TextView titleText;
	private CircleImageView headImage;
	private TextView nameText;
	private TextView classText;
	private TextView bookTitleText;
	private TextView bookTimeText;
	private ImageView bookImage;
	private TextView contentText;
	
	/** 书籍ID */
	private String bookId;
	/**
	 * Sent to the server unchanged as the is_read parameter; the list screen passes its item count
	 * as text, such as "0".
	 */
	private String isRead;
	/**
	 * Index of this book in the caller's list, 0 when the extra is absent; it is only echoed back
	 * in the result intent.
	 */
	private int readPosition;
	
	/** 标记结果是否已修改 */
	private boolean resultChanged = false;
	
	/** 图片显示 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/******************************************************************************
	 * Function：		onComplete
	 * Description：	加载数据
	 *****************************************************************************/
	private void onComplete() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", apiClient.getServiceUid());
		params.put("book_id", bookId);
		params.put("is_read", isRead);
		
		final String url = apiClient.getServiceUrl() + "/spr/mob/tec/personal/getBookDetail";
		// The dialog opened here is closed by DetailLoadCallback on failure and on every success
		// path.
		LoadingDialog.show(this);
		RequestHelper.sendPostRequest(url, params, 63, this, new DetailLoadCallback());
	}
	
	@Override
	protected void initViews() {
		// 获取数据
		Intent data = getIntent();
		// Missing extras leave bookId and isRead null and readPosition 0, and they are sent as
		// they are.
		bookId = data.getStringExtra("book_id");
		isRead = data.getStringExtra("is_read");
		readPosition = data.getIntExtra("read_position", 0);
		
		ViewUtils.adaptLayout((LinearLayout) findViewById(R.id.activity_read_detail_ll_root));
		
		backButton = (ImageView) findViewById(R.id.include_title_back);
		titleText = (TextView) findViewById(R.id.include_title_title);
		headImage = (CircleImageView) findViewById(R.id.act_read_detail_civ_head_img);
		nameText = (TextView) findViewById(R.id.act_read_detail_tv_name);
		classText = (TextView) findViewById(R.id.act_read_detail_tv_class);
		bookTitleText = (TextView) findViewById(R.id.act_read_detail_tv_book_title);
		bookTimeText = (TextView) findViewById(R.id.act_read_detail_tv_book_time);
		bookImage = (ImageView) findViewById(R.id.act_read_detail_iv_book_img);
		contentText = (TextView) findViewById(R.id.act_read_detail_tv_book_content);
		
		// 标题
		titleText.setText("品读悦享详情");
		
		// 返回按钮
		backButton.setOnClickListener(this);
		
		// Runs last so every view field is bound before the callback can write to it.
		onComplete();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.include_title_back:
			// 返回
			if (resultChanged) {
				Intent result = new Intent();
				result.putExtra("read_position", readPosition);
				this.setResult(RESULT_OK, result);
			}
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_detail);
	}
	
	/******************************************************************************
	 * Class：		DetailLoadCallback
	 * Description:	详情加载响应接口
	 ******************************************************************************/
	class DetailLoadCallback implements  RequestHelper.RequestCallback {

		@Override
		public void onFailure() {
			// Failure only closes the dialog: no toast, and resultChanged stays false, so the list
			// is not told the book was read.
			LoadingDialog.hide();
		}

		@Override
		public void onSuccess(Object result, HeadersResponse headers) {
			if (result != null && result instanceof BookDetailResponse) {
				BookDetailResponse response = (BookDetailResponse) result;
				int code = response.getCode();
				// Set for any parsed BookDetailResponse before the code is checked, so even a
				// non-1001 reply lets the back button report this position.
				resultChanged = true;
				if (code == 1001) {
					// 加载成功
					UserDetailInfo detail = response.getBookDetail();
					
					// The response fields are mapped on this screen as follows: getId() is the
					// time, getName() the title, getGender() the recommender, getEmail() the
					// class, getPhone() the avatar URL, getAddress() the cover URL and getAvatar()
					// the body text.
					String bookTime = detail.getId();
					if (FormatUtil.isBlankText(bookTime)) {
						bookTimeText.setVisibility(View.GONE);
					} else {
						bookTimeText.setVisibility(View.VISIBLE);
						// A blank time hides the row instead of showing an empty line; otherwise
						// the raw value is reformatted by DateUtils.toShortDateTime.
						bookTime = DateUtils.toShortDateTime(bookTime);
						bookTimeText.setText(bookTime);
					}
					
					String bookTitle = detail.getName();
					if (FormatUtil.isBlankText(bookTitle)) {
						// A blank title falls back to the screen title, so the heading is never
						// empty.
						bookTitle = "品读悦享详情";
					}
					bookTitleText.setText(bookTitle);
					
					String recommender = detail.getGender();
					if (FormatUtil.isBlankText(recommender)) {
						recommender = "推荐者";
					}
					nameText.setText(recommender);
					
					String recommClass = detail.getEmail();
					if (FormatUtil.isBlankText(recommClass)) {
						classText.setVisibility(View.GONE);
					} else {
						classText.setVisibility(View.VISIBLE);
						// A class value such as "Grade 3" is shown as "(Grade 3)" beside the name.
						classText.setText("(" + recommClass + ")");
					}
					
					// The avatar is always loaded, with avatar_small as the placeholder, while the
					// cover below is hidden altogether when its URL is blank.
					FormatUtil.displayImage(detail.getPhone(), headImage, imageLoader, R.drawable.avatar_small);
					
					String bookImgUrl = detail.getAddress();
					if (FormatUtil.isBlankText(bookImgUrl)) {
						bookImage.setVisibility(View.GONE);
					} else {
						bookImage.setVisibility(View.VISIBLE);
						FormatUtil.displayImage(bookImgUrl, bookImage, imageLoader, R.drawable.book_img_default);
					}
					
					String content = detail.getAvatar();
					if (FormatUtil.isBlankText(content)) {
						contentText.setText("");
					} else {
						contentText.setText(content);
					}
					
				} else {
					ToastUtils.showErrorToast(ReadDetailActivity.this);
				}
			} else {
				ToastUtils.showErrorToast(ReadDetailActivity.this);
			}
			// Runs after the toasts as well as after the view updates.
			LoadingDialog.hide();
		}
		
	}

}
