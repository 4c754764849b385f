/*
 * Shows the teacher's credit score and rank in two text views. When the device is online, the
 * values come from the NewsInfo passed in the launching intent; otherwise they come from the
 * personal-centre response that WorkCacheStore has cached under the current uid. initViews finds
 * the views first and then calls onComplete, because both loading paths write into those views.
 * The back button finishes the activity.
 */
package com.js.teacher.platform.base.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.model.NewsInfo;
import com.js.teacher.platform.response.TeacherInfoResponse;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人信用积分和等级类
 */
public class PersonalRankActivity extends BaseActivity {
	
	// 返回按钮
	private Button backButton;
	// 等级
	private TextView rankView;
	// 信用积分
	private TextView creditView;
	
	/**
	 * Holds whichever source filled the views. getStatus is shown as the score with the 分 suffix,
	 * and getType is shown as the rank.
	 */
	private NewsInfo personalInfo;
	
	/**
	 * 有网络时显示传入的个人信息，否则读取本地缓存
	 */
	private void onComplete() {

		if (NetworkUtil.isNetworkAvailable(this)) {
			onRefresh();

		} else {
			loadInfoFromCache();
		}
	}
	
	private void onRefresh() {
		
		personalInfo = (NewsInfo) getIntent().getSerializableExtra("mPersonalInfo");
		creditView.setText(personalInfo.getStatus() + "分");
		rankView.setText(personalInfo.getType());
	}

	private void loadInfoFromCache() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uuid", apiClient.getUid());
		
		// A null result means nothing is cached for this uid, so the views keep their layout text.
		TeacherInfoResponse value = WorkCacheStore.getPersonalCentre(this,params);
		if(value != null) {
			
			personalInfo = value.getTeacher();
			creditView.setText(personalInfo.getStatus() + "分");
			rankView.setText(personalInfo.getType());
		}
	}

	@Override
	protected void initViews() {
		ViewUtils.adaptLayout((RelativeLayout) findViewById(R.id.act_rank_ll_root));
		
		backButton = (Button) findViewById(R.id.act_rank_btn_back);
		backButton.setOnClickListener(this);
		
		rankView = (TextView) findViewById(R.id.act_rank_tv_rank);
		creditView = (TextView) findViewById(R.id.act_rank_tv_credit);
		
		// Must run after the views are looked up, because both branches write to creditView and
		// rankView.
		onComplete();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.act_rank_btn_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personal_rank);
	}
}
