/*
 * Shows the app name with its version and links to help pages, feedback and an update check. Three
 * items open SetAboutWebViewActivity through openWebPage, each with a URL and a title string
 * resource. The feedback item opens FeedbackActivity. The check item runs AppUpdater with this
 * activity as its page listener, whose three callbacks do nothing here.
 */
package com.js.teacher.platform.base.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.callback.PageEventListener;
import com.js.teacher.platform.base.utils.AppUpdater;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.a.network.ApiUrls;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

public class SetAboutActivity extends BaseActivity implements PageEventListener {

	private RelativeLayout rootLayout;
	
	private ImageView backButton;
	private TextView titleView;
	
	private TextView appNameView;
	private TextView introduceView;
	private TextView functionView;
	private TextView adviceView;
	private TextView appKindView;
	private TextView checkView;

	/**
	 * Opens the page only when a network is available; otherwise it shows an error toast and
	 * starts nothing. The title is passed as a resource id, not as text.
	 */
	private void openWebPage(String url, int resId) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			Intent intent = new Intent(this, SetAboutWebViewActivity.class);
			intent.putExtra("urlAbout", url);
			intent.putExtra("titleAbout", resId);
			startClearTask(intent);
		} else {
			ToastUtils.showErrorToast(this);
		}
	}
	
	/**
	 * 获取版本名，失败时返回 null
	 */
	private String onComplete() {
		String version = null;
		String pkName = null;
		// Any exception from the package lookup is swallowed, and null is returned in that case.
		try {
			pkName = this.getPackageName();
			// Two spaces are appended as padding, so a versionName of 2.1 gives "2.1" followed by
			// two spaces.
			version = this.getPackageManager().getPackageInfo(pkName, 0).versionName + "  ";
		} catch (Exception e) {
		}
		return version;
	}
	
	@Override
	protected void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.act_set_about_ll_root);
		ViewUtils.adaptLayout(rootLayout);
		backButton = (ImageView) findViewById(R.id.include_title_back);
		titleView = (TextView) findViewById(R.id.include_title_title);
		appNameView = (TextView) findViewById(R.id.act_set_about_tv_appname);
		introduceView = (TextView) findViewById(R.id.act_set_about_tv_introduce);
		functionView = (TextView) findViewById(R.id.act_set_about_tv_function);
		adviceView = (TextView) findViewById(R.id.act_set_about_tv_advice);
		appKindView = (TextView) findViewById(R.id.act_set_about_tv_appkin);
		checkView = (TextView) findViewById(R.id.act_set_about_tv_check);
		
		String name = getString(R.string.app_name);
		String version = onComplete();
		// The name and version are joined with no separator between them.
		appNameView.setText(name + version);
		backButton.setOnClickListener(this);
		titleView.setText(R.string.setting_about);
		adviceView.setOnClickListener(this);
		checkView.setOnClickListener(this);
		introduceView.setOnClickListener(this);
		functionView.setOnClickListener(this);
		appKindView.setOnClickListener(this);
	}

	/**
	 * These three listener callbacks are empty, so the updater's loading, loaded and error events
	 * change nothing on this page.
	 */
	@Override
	public void onPageLoading() {
		
	}

	@Override
	public void onPageLoaded() {
		
	}

	@Override
	public void onPageError() {
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.act_set_about_tv_introduce:
			openWebPage(ApiUrls.INTRODUCE_URL, R.string.about_appintroduce);
			break;
		case R.id.act_set_about_tv_function:
			openWebPage(ApiUrls.FUNCTIONS_URL, R.string.about_function);
			break;
		case R.id.act_set_about_tv_appkin:
			openWebPage(ApiUrls.PRODUCTION_URL, R.string.about_appkin);
			break;
		case R.id.act_set_about_tv_advice:
			Intent intent = new Intent(this, FeedbackActivity.class);
			// CLEAR_TOP is set on the intent before it is handed to startClearTask.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startClearTask(intent);
			break;
		case R.id.act_set_about_tv_check:
			new AppUpdater(this, true, this).checkUpdate();
			break;
		case R.id.include_title_back:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_person_set_about);
	}
}
