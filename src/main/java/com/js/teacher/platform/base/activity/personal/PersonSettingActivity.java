/*
 * A settings menu for the signed-in user. It takes the personal info object from its starting
 * Intent, passes it on to the account screen, opens the about screen, and on exit asks for
 * confirmation in a custom dialog. Confirming blanks the stored uid, password, server token and
 * service uid on apiClient, calls BaseApplication.finishFlagged(), starts LoginActivity and
 * finishes this screen.
 */
package com.js.teacher.platform.base.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.NewsInfo;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.BaseApplication;
import com.js.teacher.platform.base.activity.login.LoginActivity;

public class PersonSettingActivity extends BaseActivity {
    private RelativeLayout rootLayout;
    private ImageView backButton;
    private TextView titleView;
    private TextView accountView, aboutView, exitView;
    /**
     * Deserialized from the "mPersonalInfo" extra in initViews. It is null when the starting
     * Intent has no such extra, and it is passed on unchanged to SetAccountActivity under the same
     * key.
     */
    private NewsInfo personalInfo;

    @Override
    protected void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.act_set_ll_root);
        ViewUtils.adaptLayout(rootLayout);
        accountView = (TextView) findViewById(R.id.act_set_tv_account);
        aboutView = (TextView) findViewById(R.id.act_set_tv_about);
        exitView = (TextView) findViewById(R.id.act_set_tv_exit);
        backButton = (ImageView) findViewById(R.id.include_title_back);
        titleView = (TextView) findViewById(R.id.include_title_title);
        titleView.setText(R.string.setting_title);
        backButton.setOnClickListener(this);
        accountView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        exitView.setOnClickListener(this);
        Intent i = getIntent();
        personalInfo = (NewsInfo) i.getSerializableExtra("mPersonalInfo");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.act_set_tv_account:
                // The extra key is the same one this screen reads in initViews, so the object goes
                // forward under the name it arrived with.
                Intent intent1 = new Intent(this, SetAccountActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mPersonalInfo", personalInfo);
                intent1.putExtras(bundle);
                startClearTask(intent1);
                break;
            case R.id.act_set_tv_about:
                Intent intent2 = new Intent(this, SetAboutActivity.class);
                startClearTask(intent2);
                break;
            case R.id.act_set_tv_exit:
                // The dialog takes its look from a custom layout set with zero padding, so that
                // layout's own title, message and two buttons are shown in place of the builder's
                // defaults. dialog is final so both button listeners can dismiss it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = View.inflate(this, R.layout.dialog_self_define, null);
                final AlertDialog dialog = builder.create();
                dialog.setView(view, 0, 0, 0, 0);
                TextView titleTv = (TextView) view.findViewById(R.id.dialog_self_title);
                titleTv.setText("提示");
                TextView contentTv = (TextView) view.findViewById(R.id.dialog_self_msg);
                contentTv.setText("退出登录后无法查看学生作业及分析报告，是否退出？");
                Button cancelBtn = (Button) view.findViewById(R.id.dialog_self_cancel);
                Button yesBtn = (Button) view.findViewById(R.id.dialog_self_yes);
                yesBtn.setText("退出");
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The four values are set to empty strings before the login screen starts,
                        // so apiClient no longer holds the old session's id, password or tokens.
                        apiClient.setUid("");
                        apiClient.setPassWord("");
                        apiClient.setServerToken("");
                        apiClient.setServiceUid("");
                        dialog.dismiss();
                        // Runs only after the dialog is dismissed. The login screen is started
                        // through startClearTask, and then this activity finishes itself.
                        BaseApplication.finishFlagged();
                        Intent starter = new Intent(PersonSettingActivity.this, LoginActivity.class);
                        startClearTask(starter);
                        PersonSettingActivity.this.finish();
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_setting);
    }
}
