/*
 * Shows the teacher profile passed in the intent and lets the teacher replace the avatar. Tapping
 * the avatar opens the system image picker. The chosen image's path is resolved and uploaded as
 * multipart. A success code 1001 from the upload starts bindAvatar with the returned id, and a
 * 1001 from that call shows the local file as the new avatar. One loading dialog spans both
 * requests and is hidden on every end path of the chain.
 */
package com.js.teacher.platform.base.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.a.network.ApiUrls;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.utils.FilePathUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.CircleImageView;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.NewsInfo;
import com.js.teacher.platform.response.AvatarResponse;
import com.js.teacher.platform.response.ConfirmResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人资料：显示老师基本信息；点击头像从相册选图，上传（multipart）后绑定为新头像
 */
public class PersonalBasicmsgActivity extends BaseActivity {

	/**
	 * Request code that ties the picker result back to this screen in onActivityResult.
	 */
	private static final int REQUEST_PICK_AVATAR = 301;

	private ImageView backButton;
	private TextView titleView;
	private CircleImageView avatarView;
	private TextView nameView, numberView, phoneView, schoolView, classView, subjectView;

	/** 个人中心传入的信息，未加载完成时为null */
	private NewsInfo personalInfo;
	/** 选中的本地图片路径 */
	private String avatarPath;

	@Override
	protected void initViews() {
		ViewUtils.adaptLayout((RelativeLayout) findViewById(R.id.act_basicmsg_rl_root));
		backButton = (ImageView) findViewById(R.id.include_title_back);
		titleView = (TextView) findViewById(R.id.include_title_title);
		avatarView = (CircleImageView) findViewById(R.id.act_basicmsg_iv_avatar);
		nameView = (TextView) findViewById(R.id.act_basicmsg_tv_name);
		numberView = (TextView) findViewById(R.id.act_basicmsg_tv_number);
		phoneView = (TextView) findViewById(R.id.act_basicmsg_tv_phone);
		schoolView = (TextView) findViewById(R.id.act_basicmsg_tv_school);
		classView = (TextView) findViewById(R.id.act_basicmsg_tv_class);
		subjectView = (TextView) findViewById(R.id.act_basicmsg_tv_subject);

		titleView.setText(R.string.basicmsg_title);
		backButton.setOnClickListener(this);
		avatarView.setOnClickListener(this);

		// When the extra is absent, the views keep their layout defaults and only the avatar
		// picker still works.
		personalInfo = (NewsInfo) getIntent().getSerializableExtra("mPersonalInfo");
		if (personalInfo != null) {
			// title 头像，content 姓名，author 账号，time 电话；学校、班级、学科为三个列表
			FormatUtil.displayImage(personalInfo.getTitle(), avatarView, ImageLoader.getInstance(), R.drawable.avatar_img);
			nameView.setText(personalInfo.getContent());
			numberView.setText(personalInfo.getAuthor());
			phoneView.setText(personalInfo.getTime());
			schoolView.setText(join(personalInfo.getImageList()));
			classView.setText(join(personalInfo.getTagList()));
			subjectView.setText(join(personalInfo.getFileList()));
		}
	}

	private static String join(List<String> list) {
		// A null list becomes an empty string; ["A", "B"] becomes "A、B".
		return list == null ? "" : TextUtils.join("、", list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.include_title_back:
				finish();
				break;
			case R.id.act_basicmsg_iv_avatar:
				Intent intent = new Intent(Intent.ACTION_PICK);
				// Restricts the picker to images in external media storage.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, REQUEST_PICK_AVATAR);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, results for other request codes and results with no data URI are
		// ignored silently.
		if (requestCode != REQUEST_PICK_AVATAR || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// The path is kept in the field so that bindAvatar can later show the same local file once
		// the server confirms.
		avatarPath = FilePathUtils.getPath(this, data.getData());
		if (avatarPath == null) {
			ToastUtils.showErrorToast(this);
		} else {
			uploadAvatar(new File(avatarPath));
		}
	}

	/** 上传头像文件，成功后得到avatar_id再绑定 */
	private void uploadAvatar(File file) {
		// Shown here but hidden only when the whole upload-and-bind chain ends, so it stays up
		// across both requests.
		LoadingDialog.show(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uuid", apiClient.getUid());
		Map<String, File> files = new HashMap<String, File>();
		files.put("avatar", file);
		LogUtil.logTagged("AAA", ApiUrls.UPLOAD_AVATAR_URL + "?uuid=" + apiClient.getUid());
		RequestHelper.sendMultipartRequest(ApiUrls.UPLOAD_AVATAR_URL, params, files, 37, this, new RequestHelper.RequestCallback() {
			@Override
			public void onFailure() {
				LoadingDialog.hide();
				ToastUtils.showErrorToast(PersonalBasicmsgActivity.this);
			}

			@Override
			public void onSuccess(Object data, HeadersResponse headers) {
				if (data instanceof AvatarResponse) {
					AvatarResponse response = (AvatarResponse) data;
					// Returns without hiding the dialog, because bindAvatar now owns it and hides
					// it when it finishes.
					if (response.getCode() == 1001) {
						bindAvatar(response.getAvatarId());
						return;
					}
					ToastUtils.showToast(PersonalBasicmsgActivity.this, response.getMessage());
				} else {
					ToastUtils.showErrorToast(PersonalBasicmsgActivity.this);
				}
				// Reached on a non-1001 code or an unexpected response type, both of which end the
				// chain.
				LoadingDialog.hide();
			}
		});
	}

	/** 将上传的图片绑定为老师头像 */
	private void bindAvatar(String avatarId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uuid", apiClient.getUid());
		// Binds the uploaded image id to this user's account; the upload alone does not change the
		// avatar.
		params.put("avatar_id", avatarId);
		LogUtil.logTagged("AAA", ApiUrls.BINDING_AVATAR_URL + "?uuid=" + apiClient.getUid() + "&avatar_id=" + avatarId);
		RequestHelper.sendPostRequest(ApiUrls.BINDING_AVATAR_URL, params, 38, this, new RequestHelper.RequestCallback() {
			@Override
			public void onFailure() {
				LoadingDialog.hide();
				ToastUtils.showErrorToast(PersonalBasicmsgActivity.this);
			}

			@Override
			public void onSuccess(Object data, HeadersResponse headers) {
				if (data instanceof ConfirmResponse) {
					ConfirmResponse response = (ConfirmResponse) data;
					if (response.getCode() == 1001) {
						// Displays the local file instead of reloading from the server, using the
						// path saved when the image was picked.
						FormatUtil.displayImage("file://" + avatarPath, avatarView, ImageLoader.getInstance(), R.drawable.avatar_img);
						ToastUtils.showToast(PersonalBasicmsgActivity.this, R.string.basicmsg_avatar_success);
					} else {
						ToastUtils.showToast(PersonalBasicmsgActivity.this, response.getMessage());
					}
				} else {
					ToastUtils.showErrorToast(PersonalBasicmsgActivity.this);
				}
				// Hidden after every outcome of the bind, ending the dialog shown in uploadAvatar.
				LoadingDialog.hide();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_basicmsg);
	}
}
