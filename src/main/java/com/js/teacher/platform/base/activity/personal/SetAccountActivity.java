/*
 * Account management screen that shows the account number and current school from a serialized
 * NewsInfo passed as the "mPersonalInfo" extra. The extra is read again on every onStart:
 * getAuthor supplies the number and the first entry of getImageList supplies the school name. Its
 * three rows open the password change screen, the security question screen and the school switch
 * screen. School switching opens only when more than one school is listed, and onClick relies on
 * onStart having filled the school list.
 */
package com.js.teacher.platform.base.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.model.NewsInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.utils.ToastUtils;

import java.util.List;

public class SetAccountActivity extends BaseActivity {

    /**
     * Deserialized from the intent on each onStart; a missing extra leaves this null.
     */
    private NewsInfo personalInfo;
    /**
     * School names for this account, taken from NewsInfo.getImageList; onClick reads its size to
     * decide whether switching is allowed.
     */
    private List<String> schoolNames;

    private RelativeLayout changeLayout;
    private RelativeLayout encryptedLayout;
    private RelativeLayout switchLayout;
    private TextView numberView;
    private TextView schoolNameView;

    private LinearLayout rootLayout;
    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.act_set_account_ll_root);
        // The root is adapted before its children are looked up, so the lookups find the views
        // after adaptation.
        ViewUtils.adaptLayout(rootLayout);

        backButton = (ImageView) findViewById(R.id.include_title_back);
        titleView = (TextView) findViewById(R.id.include_title_title);
        numberView = (TextView) findViewById(R.id.act_set_account_tv_number);
        schoolNameView = (TextView) findViewById(R.id.act_set_account_tv_schoolname);
        changeLayout = (RelativeLayout) findViewById(R.id.act_set_account_rl_change);
        encryptedLayout = (RelativeLayout) findViewById(R.id.act_set_account_rl_encrypted);
        switchLayout = (RelativeLayout) findViewById(R.id.act_set_account_rl_switch);

        backButton.setOnClickListener(this);
        changeLayout.setOnClickListener(this);
        encryptedLayout.setOnClickListener(this);
        switchLayout.setOnClickListener(this);

        titleView.setText("账号管理");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;

            case R.id.act_set_account_rl_change:
                Intent intentToChange = new Intent(this, ChangePwdActivity.class);
                // Each of the three rows sets FLAG_ACTIVITY_CLEAR_TOP before handing the intent to
                // BaseActivity.startClearTask.
                intentToChange.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startClearTask(intentToChange);
                break;

            case R.id.act_set_account_rl_encrypted:
                Intent intentToEncrypted = new Intent(this, SetSecurityQuestion.class);
                intentToEncrypted.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startClearTask(intentToEncrypted);
                break;

            case R.id.act_set_account_rl_switch:
                // Two or more schools open the switch screen, exactly one shows a toast, and an
                // empty list makes the tap do nothing.
                if (schoolNames.size() > 1) {
                    Intent intentToSchool = new Intent(this, SchoolSwitchActivity.class);
                    intentToSchool.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startClearTask(intentToSchool);
                } else if (schoolNames.size() == 1) {
                    ToastUtils.showToast(this, "您只在一所学校任教，无法切换哦");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_set_account);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reading in onStart rather than initViews means the number and school are refilled each
        // time the screen becomes visible again, always from this same intent.
        Intent intent = getIntent();
        personalInfo = (NewsInfo) intent.getSerializableExtra("mPersonalInfo");

        String number = personalInfo.getAuthor();
        schoolNames = personalInfo.getImageList();

        // A blank number shows as an empty field, so no stale or placeholder text remains.
        if (FormatUtil.isBlankText(number)) {
            this.numberView.setText("");
        } else {
            this.numberView.setText(number);
        }

        // Only the first school is shown; for example, ["A", "B"] displays "A". An empty list
        // clears the field.
        if (schoolNames.size() > 0) {
            this.schoolNameView.setText(schoolNames.get(0));
        } else {
            this.schoolNameView.setText("");
        }

    }
}
