/*
 * Lets the teacher move to another school in three network steps. onCreate requests the school
 * list for the current uid, and SchoolListCallback fills the list. Tapping a school stores its
 * index and requests a server token for that school. SwitchCallback then logs in to that school's
 * server through LoginManager. The selected school's server URL, token, key, id and name are
 * written into apiClient, and the list marks updated, only when onLoginResult receives code 2.
 */
package com.js.teacher.platform.base.activity.personal;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.SchoolAdapter;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.ScheduleInfo;
import com.js.teacher.platform.a.network.ApiUrls;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.SchoolListResult;
import com.js.teacher.platform.response.ServerTokenResponse;
import com.js.teacher.platform.util.LoginManager;
import com.js.teacher.platform.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学校切换页面
 */
public class SchoolSwitchActivity extends BaseActivity 
	implements AdapterView.OnItemClickListener, LoginManager.LoginCallback {

	private RelativeLayout rootLayout;
	private ImageView backButton;
	private TextView titleView;
	
	private ListView schoolListView;
	private SchoolAdapter schoolAdapter;
	
	/**
	 * Each entry's code is sent as the school id, its remark is used as the server base URL, and
	 * its time is used as the school name. Its count is set to 1 for the selected school and 0 for
	 * the others.
	 */
	private List<ScheduleInfo> schools;
	
	/**
	 * Read later by SwitchCallback and onLoginResult, so it holds the most recently tapped row
	 * when those responses arrive.
	 */
	private int selectedIndex;
	
	//post参数
	private String sessionKey;
	/**
	 * Holds the server token from ServerTokenResponse. It is passed to LoginManager and later
	 * stored in apiClient as the server token.
	 */
	private String userName;
	private String loginUrl;
	
	private void onComplete() {
		LoadingDialog.show(this);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("uuid", apiClient.getUid());
		
		String url = ApiUrls.SCHOOL_LIST_URL;
		Log.e("AAA", url + "?" + "uuid=" + apiClient.getUid());
		// 52 is passed as the request identifier; the school-change request uses 53.
		RequestHelper.sendPostRequest(url, params, 52, 
				this, new SchoolListCallback());
	}

	private void onRefresh() {
		LoadingDialog.show(this);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("uuid", apiClient.getUid());
		params.put("school_id", schools.get(selectedIndex).getCode());
		
		String url = ApiUrls.CHANGE_SCHOOL_URL;
		Log.e("AAA", url + "?" + "uuid=" + apiClient.getUid() + 
				"&school_id=" + schools.get(selectedIndex).getCode());
        RequestHelper.sendPostRequest(url, params, 53,
                this, new SwitchCallback());
	}
	
	@Override
	protected void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.act_account_switch_ll_root);
		ViewUtils.adaptLayout(rootLayout);
		backButton = (ImageView) findViewById(R.id.include_title_back);
		titleView = (TextView) findViewById(R.id.include_title_title);
		schoolListView = (ListView) findViewById(R.id.act_account_switch_lv_school);
		
		backButton.setOnClickListener(this);
		titleView.setText(R.string.set_school_switch);
		schoolListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the back button is registered with this listener, so any click that reaches here
		// finishes the page.
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_person_set_school_switch);
		// The list request starts as soon as the layout is set, and the adapter is created only
		// when the response arrives.
		onComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedIndex = position;
		onRefresh();
	}
	
	@Override
	public void onLoginResult(int code) {
		// Only code 2 commits the switch. For any other code, apiClient keeps the previous school
		// and the loading dialog is just hidden.
		switch(code) {
			case 2:
				// 登录成功后标记当前选中的学校
				for(int i = 0; i < schools.size(); i++) {
					if(i == selectedIndex) {
						schools.get(selectedIndex).setCount(1);
					}else {
						schools.get(i).setCount(0);
					}
				}
				schoolAdapter.notifyDataSetChanged();
				apiClient.setServiceUrl(schools.get(selectedIndex).getRemark());
				apiClient.setServerToken(userName);
				apiClient.setServerKey(sessionKey);
				apiClient.setSchoolId(schools.get(selectedIndex).getCode());
				apiClient.setSchoolName(schools.get(selectedIndex).getTime());
				break;
		}
		LoadingDialog.hide();
	}

	class SchoolListCallback implements RequestHelper.RequestCallback {

		@Override
		public void onSuccess(Object respObj, HeadersResponse headerResp) {
    		if(respObj == null || !(respObj instanceof SchoolListResult)) {
    			ToastUtils.showErrorToast(SchoolSwitchActivity.this);
    			LoadingDialog.hide();
    			return;
    		}
    		
    		SchoolListResult result = (SchoolListResult) respObj;
    		if(result.getCode() == 1001) {
    			schools = result.getSchools();
    			schoolAdapter = new SchoolAdapter(SchoolSwitchActivity.this, schools);
    			schoolListView.setAdapter(schoolAdapter);
    		}else {
    			ToastUtils.showToast(SchoolSwitchActivity.this, result.getMessage());
    		}
    		LoadingDialog.hide();
		}

		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(SchoolSwitchActivity.this);
		}
		
	}
	class SwitchCallback implements RequestHelper.RequestCallback {

		@Override
		public void onSuccess(Object respObj, HeadersResponse headerResp) {
    		if(respObj == null || !(respObj instanceof ServerTokenResponse)) {
    			LoadingDialog.hide();
    			ToastUtils.showErrorToast(SchoolSwitchActivity.this);
    			return;
    		}
    		
    		ServerTokenResponse result = (ServerTokenResponse) respObj;
    		if(result.getCode() == 1001) {
    			sessionKey = result.getServerKey();
    			userName = result.getServerToken();
    			// The login URL is built from the selected school's remark, so the login goes to
    			// that school's server rather than to the current apiClient service URL.
    			loginUrl = schools.get(selectedIndex).getRemark() +
    					"/spr/mob/tec/login/loginServer";
    			LoginManager loginManager = LoginManager.getInstance(SchoolSwitchActivity.this);
    			loginManager.setCallback(SchoolSwitchActivity.this);
    			// The loading dialog stays up until onLoginResult hides it.
    			loginManager.requestLogin(loginUrl, userName, sessionKey);
    		}else {
    			LoadingDialog.hide();
    			ToastUtils.showToast(SchoolSwitchActivity.this, result.getMessage());
    		}
		}

		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(SchoolSwitchActivity.this);
		}
		
	}
}
