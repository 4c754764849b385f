/*
 * Lets a user pick one school from a list passed in by the login flow, then completes login. The
 * fields of the tapped row are stored into apiClient as the school id, school name, service URL,
 * server key and server token. LoginManager then logs in with this activity as its callback.
 * onLoginResult closes the loading dialog and opens HomeActivity.
 */
package com.js.teacher.platform.base.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.work.show.HomeActivity;
import com.js.teacher.platform.base.adapter.SchoolListAdapter2;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.model.ScheduleInfo;
import com.js.teacher.platform.util.LoginManager;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class ChooseSchoolActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoginManager.LoginCallback{
	
	private ImageView backButton;
	private TextView titleText;
	
	private ListView schoolListView;
	
	/** 学校列表信息 */
	private SchoolListAdapter2 schoolAdapter;
	private ArrayList<ScheduleInfo> schools;
	
	@Override
	public void onLoginResult(int resultCode) {
		// 回调处理
		LoadingDialog.hide();
		// 跳转
		Intent intent = new Intent();
		intent.setClass(ChooseSchoolActivity.this, HomeActivity.class);
		startClearTask(intent);
	}

	@Override
	protected void initViews() {
		ViewUtils.adaptLayout((RelativeLayout) findViewById(R.id.act_choose_school_rl_root));

		backButton = (ImageView) findViewById(R.id.include_title_back);
		titleText = (TextView) findViewById(R.id.include_title_title);
		schoolListView = (ListView) findViewById(R.id.act_choose_school_lv_school_list);
		
		// 标题
		titleText.setText(R.string.choose_school_title);
		
		// 返回按钮
		backButton.setOnClickListener(this);
		
		// 学校信息
		Intent intent = getIntent();
		schools = (ArrayList<ScheduleInfo>) intent.getSerializableExtra("school_list_to_choose");
		// A missing extra yields an empty list, so the screen shows no rows instead of failing.
		if (schools == null) {
			schools = new ArrayList<ScheduleInfo>();
		}
		
		schoolAdapter = new SchoolListAdapter2(this, schools);
		schoolListView.setAdapter(schoolAdapter);
		schoolListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.include_title_back:
			// 返回
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_choose_school);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Hidden only in onLoginResult, so the dialog stays up until LoginManager reports back.
		LoadingDialog.show(this);
		// 处理学校选择信息
		String schoolCode = schools.get(position).getCode();
		apiClient.setSchoolId(schoolCode);
		String schoolTime = schools.get(position).getTime();
		apiClient.setSchoolName(schoolTime);
		
		String schoolUrl = schools.get(position).getRemark();
		String schoolId = schools.get(position).getId();
		String schoolName = schools.get(position).getName();
		apiClient.setServiceUrl(schoolUrl);  // 存储
		apiClient.setServerKey(schoolName);
		apiClient.setServerToken(schoolId);
		
		// 登录认证
		LoginManager manager = LoginManager.getInstance(this);
		// The callback is registered before login() so the result reaches onLoginResult.
		manager.setCallback(this);
		manager.login();
	}
	
}
