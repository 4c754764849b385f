/*
 * Lets a signed-in user change their password. One shared text-change listener caps each of the
 * three input fields at 18 characters, stores their current text in fields and enables the confirm
 * button only when all three are non-empty. Pressing confirm compares the stored new and repeat
 * values: a mismatch opens an alert, and a match posts the old and repeated password to the update
 * endpoint. ResponseHandler closes the loading dialog opened before the request and finishes the
 * screen on a success status. The listener and click handler read the view fields set in
 * initViews, so those must be assigned before any text change or click.
 */
package com.js.teacher.platform.base.activity.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.a.network.ApiUrls;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ModifyResponse;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.utils.EditTextLengthLimiter;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.EditTextCanDel;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdActivity extends BaseActivity {

    private RelativeLayout rootLayout;
    private ImageView backButton;
    private TextView titleView;
    private EditTextCanDel oldPasswordInput;
    private EditTextCanDel newPasswordInput;
    private EditTextCanDel repeatPasswordInput;
    private Button ensureButton;
    /**
     * These three strings are written only by textChangeListener, so they hold each field's text
     * as of the last edit in any field. onClick and onRefresh read these stored values, not the
     * views.
     */
    private String oldPassword;
    private String newPassword;
    private String repeatPassword;

    /**
     * One listener instance serves all three fields, so an edit in any field re-applies the
     * 18-character limit to every field and re-reads all three values. For example, "abc", "" and
     * "x" leave the button disabled until the middle field gets text.
     */
    EditTextCanDel.TextChangeListener textChangeListener = new EditTextCanDel.TextChangeListener() {
        @Override
        public void onTextChanged(String beforeStr, Editable afterStr) {
            EditTextLengthLimiter.limitLength(oldPasswordInput, R.string.act_login_password_length, 18, afterStr, ChangePwdActivity.this);
            EditTextLengthLimiter.limitLength(newPasswordInput, R.string.act_login_password_length, 18, afterStr, ChangePwdActivity.this);
            EditTextLengthLimiter.limitLength(repeatPasswordInput,R.string.act_login_password_length, 18, afterStr, ChangePwdActivity.this);
            oldPassword = oldPasswordInput.getEditText();
            newPassword = newPasswordInput.getEditText();
            repeatPassword = repeatPasswordInput.getEditText();

            if (oldPassword.equals("") || newPassword.equals("") || repeatPassword.equals("")) {
                ensureButton.setBackgroundResource(R.drawable.btn_circular_unclickable);
                ensureButton.setEnabled(false);
            } else {
                ensureButton.setBackgroundResource(R.drawable.btn_circular_click);
                ensureButton.setEnabled(true);
            }
        }
    };


    /**
     * Builds the form body from the stored values. "new_password" takes repeatPassword, which
     * onClick has already checked is equal to newPassword. The loading dialog shown here is hidden
     * in both ResponseHandler paths.
     */
    private void onRefresh() {
        String url = ApiUrls.UPDATE_PWD_URL;
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("username", apiClient.getUserName());
        hashMap.put("old_password", oldPassword);
        hashMap.put("new_password", repeatPassword);
        hashMap.put("update_type", "1");

        LoadingDialog.show(this);
        // The logged URL replaces both passwords with fixed asterisks instead of their real
        // values.
        LogUtil.logTagged("AAA", url + "?username=" + apiClient.getUserName() + "&old_password=******&new_password=******&update_type=1");
        RequestHelper.sendPostRequest(url, hashMap, 39, this, new ResponseHandler());
    }

    /**
     * Runs when the post completes. Every path ends in LoadingDialog.hide(): on failure after the
     * error toast, and on success after the result is handled.
     */
    class ResponseHandler implements RequestHelper.RequestCallback {
        @Override
        public void onFailure() {
            ToastUtils.showErrorToast(ChangePwdActivity.this);
            LoadingDialog.hide();
        }

        @Override
        public void onSuccess(Object result, HeadersResponse headers) {
            // A null result, or one that is not a ModifyResponse, is handled like a failure and
            // shows the generic error toast.
            if (result != null && result instanceof ModifyResponse) {
                ModifyResponse response = (ModifyResponse) result;
                // A status of 1001 means success and closes the screen; any other status shows the
                // text from getMessage().
                if (response.getCode() == 1001) {
                    Toast.makeText(ChangePwdActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    String errorMessage = response.getMessage();
                    ToastUtils.showToast(ChangePwdActivity.this, errorMessage);
                }
            } else {
                ToastUtils.showErrorToast(ChangePwdActivity.this);
            }
            LoadingDialog.hide();
        }
    }

    @Override
    protected void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.act_account_change_ll_root);
        ViewUtils.adaptLayout(rootLayout);
        /** 返回按钮 */
        backButton = (ImageView) findViewById(R.id.include_title_back);
        /** title名称 */
        titleView = (TextView) findViewById(R.id.include_title_title);
        /** 原密码 */
        oldPasswordInput = (EditTextCanDel) findViewById(R.id.act_account_change_et_oldpwd);
        /** 新密码 */
        newPasswordInput = (EditTextCanDel) findViewById(R.id.act_account_change_et_pwd);
        /** 确认密码 */
        repeatPasswordInput = (EditTextCanDel) findViewById(R.id.act_account_change_et_repwd);
        /** 完成按钮 */
        ensureButton = (Button) findViewById(R.id.act_account_change_btn_ensure);

        backButton.setOnClickListener(this);
        titleView.setText(R.string.change_account);
        oldPasswordInput.setEditHint(R.string.change_account_oldpwd);
        newPasswordInput.setEditHint(R.string.reset_pwd_etd_hint_pwd);
        repeatPasswordInput.setEditHint(R.string.reset_pwd_etd_hint_repwd);
        ensureButton.setOnClickListener(this);

        // All three fields get the same key listener mode and the same shared text listener, so
        // they behave the same way and each edit updates the button state.
        oldPasswordInput.setEditKeyListener(1);
        newPasswordInput.setEditKeyListener(1);
        repeatPasswordInput.setEditKeyListener(1);
        oldPasswordInput.setTextChangeListener(textChangeListener);
        newPasswordInput.setTextChangeListener(textChangeListener);
        repeatPasswordInput.setTextChangeListener(textChangeListener);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.act_account_change_btn_ensure:
                // The request is sent only when the stored new and repeat values match exactly,
                // including case. Otherwise onComplete shows a mismatch alert and nothing is sent.
                if (newPassword.equals(repeatPassword)) {
                    onRefresh();
                } else {
                    onComplete();
                }
                break;
        }
    }

    /**
     * Shows a modal alert whose only button dismisses it. The entered text is left in place so the
     * user can correct it and press confirm again.
     */
    public void onComplete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("密码输入不一致，请检查后重试!");
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls in initViews can find any of these
        // views.
        this.setContentView(R.layout.activity_change_pwd);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
