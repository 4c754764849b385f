/*
 * Shows the signed-in teacher's name and avatar on a personal-centre screen and sends taps on its
 * rows to the profile, rank and settings activities. Each onResume either posts the uid to the
 * personal-centre URL, when networkAvailable is true, or reads a cached TeacherInfoResponse from
 * WorkCacheStore keyed by the same uuid map. A response with code 1001 is drawn by fillUserInfo,
 * its count is sent to HomeActivity's handler, and its json goes with the request params to
 * ConditionalRouterF. personalInfo is the state the launch methods share; while it is null they
 * start their activity without the teacher extra.
 */
package com.js.teacher.platform.base.correct;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.base.activity.personal.PersonSettingActivity;
import com.js.teacher.platform.base.activity.personal.PersonalBasicmsgActivity;
import com.js.teacher.platform.base.activity.personal.PersonalRankActivity;
import com.js.teacher.platform.base.activity.work.show.HomeActivity;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.routing.ConditionalRouterF;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.CircleImageView;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.a.network.ApiUrls;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.TeacherInfoResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 个人中心
 *
 */
public class PersonalFragment extends BaseFragment {
    private View rootView;
    /** 头像*/
    private CircleImageView avatarView;
    /** 名字*/
    private TextView nameView;
    /** 个人资料*/
    private ImageView basicMsgButton;
    /** 试卷*/
    private RelativeLayout paperLayout;
    /** 排行*/
    private RelativeLayout rankLayout;
    /** 设置*/
    private RelativeLayout settingLayout;
    /**
     * Holds the shared ImageLoader instance taken in the constructor, not display options;
     * fillUserInfo hands it to FormatUtil.displayImage.
     */
    private ImageLoader imageOptions;
    /**
     * Last TeacherInfoResponse seen: set from the network before its code is checked, so it can
     * hold a failed response, or from the cache, where a miss sets it back to null.
     */
    private TeacherInfoResponse personalInfo;


    public PersonalFragment() {
        imageOptions = ImageLoader.getInstance();
    }

    /**
     * Checking isShowing first means a resume while a request is still loading does not show the
     * dialog a second time.
     */
    private void startHeartbeat() {
        if (!LoadingDialog.getDialog().isShowing()) {
            LoadingDialog.show(parentActivity);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("uuid", apiClient.getUid());
        LogUtil.logTagged("AAA", ApiUrls.PERSONAL_CENTRE_URL+"?uuid=" + apiClient.getUid());
        // The request id 36 is passed to RequestHelper as it stands; the callback keeps the same
        // params map for routing.
        RequestHelper.sendPostRequest(ApiUrls.PERSONAL_CENTRE_URL, params, 36, parentActivity, new PersonalInfoCallback(params));
    }

    /**
     * Keeps the request params so onSuccess can hand the exact map that was posted to
     * ConditionalRouterF.
     */
    class PersonalInfoCallback implements RequestHelper.RequestCallback {

        private Map<String, String> params;

        public PersonalInfoCallback(Map<String, String> params) {
            this.params = params;
        }

        @Override
        public void onFailure() {
            LoadingDialog.hide();
            ToastUtils.showErrorToast(parentActivity);
        }

        @Override
        public void onSuccess(Object data, HeadersResponse headers) {
            if (data != null && data instanceof TeacherInfoResponse) {
                personalInfo = (TeacherInfoResponse) data;
                // Only code 1001 updates the views and the home red dot; any other code shows the
                // server's own message instead.
                if (personalInfo.getCode() == 1001) {
                    fillUserInfo(personalInfo);
                    // 新消息数交给首页，显示或隐藏“我的”红点
                    ((HomeActivity) parentActivity).fragmentHandler.obtainMessage(10009, personalInfo.getTeacher().getCount(), 0).sendToTarget();
                    String json = personalInfo.getJson();
                    ConditionalRouterF.dispatch(parentActivity, params, json);
                } else {
                    ToastUtils.showToast(parentActivity, personalInfo.getMessage());
                }
                LoadingDialog.hide();
            } else {
                ToastUtils.showErrorToast(parentActivity);
            }
            // Runs on every path, including a null or wrongly typed result, so the dialog shown in
            // startHeartbeat is always dismissed.
            LoadingDialog.hide();
        }
    }


    /**
     * Offline path: builds the same uuid map as the request so the cache lookup matches; on a miss
     * the name and avatar keep whatever they showed before.
     */
    private void onError() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uuid", apiClient.getUid());
        personalInfo = WorkCacheStore.getPersonalCentre(parentActivity, params);
        if (personalInfo != null) {
            fillUserInfo(personalInfo);
        }
    }


    /**
     * 个人资料
     */
    private void openBasicMsg() {
        Intent intent = new Intent(parentActivity, PersonalBasicmsgActivity.class);
        if (personalInfo != null) {
            intent.putExtra("mPersonalInfo", personalInfo.getTeacher());
        }
        parentActivity.startClearTask(intent);
    }

    private void showFeatureInDevelopment() {
        ToastUtils.showToast(parentActivity, "功能开发中，尽情期待！");
    }

    /**
     * 设置
     */
    private void openSettings() {
        Intent intent = new Intent(parentActivity, PersonSettingActivity.class);
        if (personalInfo != null) {
            intent.putExtra("mPersonalInfo", personalInfo.getTeacher());
        }
        parentActivity.startClearTask(intent);
    }

    /**
     * 排行
     */
    private void openRank() {
        Intent intent = new Intent(parentActivity, PersonalRankActivity.class);
        if (personalInfo != null) {
            intent.putExtra("mPersonalInfo", personalInfo.getTeacher());
        }
        parentActivity.startClearTask(intent);
    }

    /**
     * Reads the name from the teacher's content field and the avatar from its title field;
     * requires getTeacher() to be non-null. A blank name shows R.string.personal_name, and
     * avatar_img is passed as the default drawable.
     */
    private void fillUserInfo(TeacherInfoResponse response) {
        String name = response.getTeacher().getContent();
        String avatar = response.getTeacher().getTitle();
        if (FormatUtil.isBlankText(name)) {
            nameView.setText(R.string.personal_name);
        } else {
            nameView.setText(name);
        }
        FormatUtil.displayImage(avatar, avatarView, imageOptions, R.drawable.avatar_img);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from a container are not applied to the
        // root.
        rootView = inflater.inflate(R.layout.fragment_personal, null);
        return rootView;
    }

    @Override
    protected void initViews(View v) {
        ViewUtils.adaptLayout((LinearLayout) v.findViewById(R.id.fragment_personal_ll_root));
        avatarView = (CircleImageView) v.findViewById(R.id.fragment_personal_iv_avatar);
        nameView = (TextView) v.findViewById(R.id.fragment_personal_tv_name);
        basicMsgButton = (ImageView) v.findViewById(R.id.fragment_personal_iv_basicmsg);
        paperLayout = (RelativeLayout) v.findViewById(R.id.fragment_personal_rl_paper);//试卷
        rankLayout = (RelativeLayout) v.findViewById(R.id.fragment_personal_rl_rank);//排行
        settingLayout = (RelativeLayout) v.findViewById(R.id.fragment_personal_rl_setting);//设置

        // The fragment itself is the listener for all five views; onClick tells them apart by view
        // id.
        avatarView.setOnClickListener(this);
        basicMsgButton.setOnClickListener(this);
        paperLayout.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (networkAvailable) {
            startHeartbeat();
        } else {
            onError();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_personal_iv_basicmsg://点击个人资料
                openBasicMsg();
                break;
            // The avatar and the profile button lead to the same profile screen.
            case R.id.fragment_personal_iv_avatar://点击头像
                openBasicMsg();
                break;
            // The paper row only shows a toast and opens nothing.
            case R.id.fragment_personal_rl_paper://试卷
                showFeatureInDevelopment();
                break;
            case R.id.fragment_personal_rl_rank://排行
                openRank();
                break;
            case R.id.fragment_personal_rl_setting://设置
                openSettings();
                break;
        }
    }
}
