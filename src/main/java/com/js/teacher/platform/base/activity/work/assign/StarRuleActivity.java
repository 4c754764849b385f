/*
 * Lets a teacher pick five star-rule values for one work (plan time, second star, third star,
 * smiling score and cry score) from popup lists and post them to the server. initViews reads the
 * work id, looks up views, builds the popup, binds listeners, and then loads the options. The
 * options come from a POST request, or from WorkCacheStore when no network is available. Both load
 * paths end in applyRuleData, which fills five option lists, builds one adapter per list and picks
 * each starting value. Tapping a row puts that row's adapter on the one shared popup ListView and
 * records pickerIndex, so onItemClick knows which list the tapped position indexes. Submitting
 * first requires the smiling score to be greater than the cry score.
 */
package com.js.teacher.platform.base.activity.work.assign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.StudentTypeAdapter3;
import com.js.teacher.platform.base.adapter.PopStudentTypeAdapter;
import com.js.teacher.platform.base.adapter.StudentTypeAdapter2;
import com.js.teacher.platform.base.adapter.StudentTypeAdapter;
import com.js.teacher.platform.base.adapter.ThirdStarAdapter;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.a.network.RequestHelper.RequestCallback;
import com.js.teacher.platform.model.CredentialInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.IdNameInfo;
import com.js.teacher.platform.model.KeyValueInfo;
import com.js.teacher.platform.response.LogoutResponse;
import com.js.teacher.platform.response.PlanAndScoreResult;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 星级规则 */
public class StarRuleActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PopupWindow.OnDismissListener {

    /**
     * One adapter per picker, rebuilt on every applyRuleData call; onClick installs one of them on
     * the shared popupListView.
     */
    private StudentTypeAdapter planTimeAdapter;
    private PopStudentTypeAdapter secondStarAdapter;
    private ThirdStarAdapter thirdStarAdapter;
    private StudentTypeAdapter2 smilingScoreAdapter;
    private StudentTypeAdapter3 cryScoreAdapter;

    private ImageView titleBack;
    private TextView titleText;
    private Button submitButton;
    private TextView planTimeText;
    private TextView secondStarText;
    private TextView thirdStarText;
    private TextView smilingScoreText;
    private TextView cryScoreText;
    private LinearLayout planTimeLayout;
    private LinearLayout secondStarLayout;
    private LinearLayout thirdStarLayout;
    private LinearLayout smilingScoreLayout;
    private LinearLayout cryScoreLayout;
    private RelativeLayout rootLayout;

    /**
     * Option lists as returned by the server or the cache. Each model type marks its preselected
     * entry in a different field: IdNameInfo by name, KeyValueInfo by value, CredentialInfo by
     * password.
     */
    private List<IdNameInfo> planTimeOptions;
    private List<KeyValueInfo> secondStarOptions;
    private List<KeyValueInfo> thirdStarOptions;
    private List<CredentialInfo> smilingScoreOptions;
    private List<IdNameInfo> cryScoreOptions;

    /**
     * A single popup view and list are reused by all five pickers; only the adapter changes
     * between them.
     */
    private View popupView;
    private ListView popupListView;

    /**
     * Currently chosen values, shown in the matching TextViews and sent by submitRules; each stays
     * null until applyRuleData or a popup pick sets it.
     */
    private String planTime;
    private String secondStar;
    private String thirdStar;
    private String smilingScore;
    private String cryScore;
    /**
     * Picker selector: 1 to 5 for plan time, second star, third star, smiling score and cry score,
     * set in onClick and read in onItemClick; any other value makes onItemClick only dismiss the
     * popup.
     */
    private int pickerIndex;
    private String workId;

    /**
     * Stores the five option lists, wraps each in its adapter, and picks each initial value. An
     * entry flagged "1" wins; if several are flagged, the last one in the list is kept. Otherwise
     * the first entry is used, and an empty list leaves the value unset.
     */
    private void applyRuleData(PlanAndScoreResult resultData) {
        planTimeOptions = resultData.getPlanTimes();
        secondStarOptions = resultData.getSecondStars();
        thirdStarOptions = resultData.getThirdStars();
        smilingScoreOptions = resultData.getSmilingScores();
        cryScoreOptions = resultData.getCryScores();
        planTimeAdapter = new StudentTypeAdapter(this, planTimeOptions);
        secondStarAdapter = new PopStudentTypeAdapter(this, secondStarOptions);
        thirdStarAdapter = new ThirdStarAdapter(this, thirdStarOptions);
        smilingScoreAdapter = new StudentTypeAdapter2(this, smilingScoreOptions);
        cryScoreAdapter = new StudentTypeAdapter3(this, cryScoreOptions);
        int i;
        boolean planTimeDefined = false;
        for (i = 0; i < planTimeOptions.size(); i++) {
            // A plan-time id of "0" is shown as "无". The change is made in the list itself, so the
            // popup shows it too, and submitRules maps "无" back to "0".
            if (FormatUtil.isEqual(planTimeOptions.get(i).getId(), "0"))
                planTimeOptions.get(i).setId("无");
            if (planTimeOptions.get(i).getName().equals("1")) {
                planTime = planTimeOptions.get(i).getId();
                planTimeText.setText(planTime);
                planTimeDefined = true;
            }
        }
        boolean secondStarDefined = false;
        for (i = 0; i < secondStarOptions.size(); i++) {
            if (secondStarOptions.get(i).getValue().equals("1")) {
                secondStar = secondStarOptions.get(i).getKey();
                secondStarText.setText(secondStar);
                secondStarDefined = true;
            }
        }
        boolean thirdStarDefined = false;
        for (i = 0; i < thirdStarOptions.size(); i++) {
            if (thirdStarOptions.get(i).getValue().equals("1")) {
                thirdStar = thirdStarOptions.get(i).getKey();
                thirdStarText.setText(thirdStar);
                thirdStarDefined = true;
            }
        }
        boolean smilingScoreDefined = false;
        for (i = 0; i < smilingScoreOptions.size(); i++) {
            if (smilingScoreOptions.get(i).getPassword().equals("1")) {
                smilingScore = smilingScoreOptions.get(i).getAccount();
                smilingScoreText.setText(smilingScore);
                smilingScoreDefined = true;
            }
        }
        boolean cryScoreDefined = false;
        for (i = 0; i < cryScoreOptions.size(); i++) {
            if (cryScoreOptions.get(i).getName().equals("1")) {
                cryScore = cryScoreOptions.get(i).getId();
                cryScoreText.setText(cryScore);
                cryScoreDefined = true;
            }
        }
        // Fallbacks run only when no entry carried the "1" flag. For example, plan times with ids
        // "0" and "30", neither flagged, select "无".
        if (!planTimeDefined && planTimeOptions != null && planTimeOptions.size() > 0) {
            planTime = planTimeOptions.get(0).getId();
            planTimeText.setText(planTime);
        }
        if (!secondStarDefined && secondStarOptions != null && secondStarOptions.size() > 0) {
            secondStar = secondStarOptions.get(0).getKey();
            secondStarText.setText(secondStar);
        }
        if (!thirdStarDefined && thirdStarOptions != null && thirdStarOptions.size() > 0) {
            thirdStar = thirdStarOptions.get(0).getKey();
            thirdStarText.setText(thirdStar);
        }
        if (!smilingScoreDefined && smilingScoreOptions != null && smilingScoreOptions.size() > 0) {
            smilingScore = smilingScoreOptions.get(0).getAccount();
            smilingScoreText.setText(smilingScore);
        }
        if (!cryScoreDefined && cryScoreOptions != null && cryScoreOptions.size() > 0) {
            cryScore = cryScoreOptions.get(0).getId();
            cryScoreText.setText(cryScore);
        }
    }

    /**
     * Routes every click to onClick and popup picks to onItemClick. It must run after onRefresh
     * and initPopup, because it uses the views they assign.
     */
    private void bindListeners() {
        titleBack.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        planTimeLayout.setOnClickListener(this);
        secondStarLayout.setOnClickListener(this);
        thirdStarLayout.setOnClickListener(this);
        smilingScoreLayout.setOnClickListener(this);
        cryScoreLayout.setOnClickListener(this);
        popupListView.setOnItemClickListener(this);
    }

    // 无网络时读取缓存的星级规则
    private void loadCachedRules(Map<String, String> param) {
        // Looks up the cached result by the same work_id map that LoadCallback saves under, so a
        // rule is only available offline after one successful online load.
        PlanAndScoreResult resultData = WorkCacheStore.getStarRule(this, param);
        if (resultData != null)
            applyRuleData(resultData);
        else
            ToastUtils.showErrorToast(this);
    }

    /**
     * Inflates the popup once; popupListView must exist before bindListeners attaches the item
     * listener.
     */
    private void initPopup() {
        popupView = LayoutInflater.from(this).inflate(R.layout.pop_student_analysis, null);
        popupListView = (ListView) popupView.findViewById(R.id.pop_student_list);
    }

    /**
     * Chooses the source by network state. Online, it shows the loading dialog, which LoadCallback
     * hides on either outcome; offline, it reads the cache synchronously.
     */
    private void loadRules() {
        Map<String, String> param = new HashMap();
        param.put("work_id", workId);
        if (NetworkUtil.isNetworkAvailable(this)) {
            String address = apiClient.getServiceUrl() + "/spr/mob/tec/work/getStarRule";
            LogUtil.logTagged("AAA", address + "?" + "work_id=" + workId);
            LoadingDialog.show(this);
            // LoadCallback keeps the same param map so it can save the response under that key.
            RequestHelper.sendPostRequest(address, param, 19, this, new LoadCallback(param));
        } else {
            loadCachedRules(param);
        }
    }

    /**
     * Must run first in initViews, because loadRules sends workId.
     */
    private void onComplete() {
        workId = getIntent().getStringExtra("workId");
    }

    @Override
    public void onClick(View view) {
        // Each picker case sets its adapter before showing the popup and stores pickerIndex, so a
        // later item click reads the list that is actually on screen.
        switch (view.getId()) {
            case R.id.plan_time_ll:
                popupListView.setAdapter(planTimeAdapter);
                PopupUtils.showScaledPopup(this, popupView, 190, 210, false, false, view, this, true);
                pickerIndex = 1;
                break;
            case R.id.second_star_ll:
                popupListView.setAdapter(secondStarAdapter);
                PopupUtils.showScaledPopup(this, popupView, 190, 210, false, false, view, this, true);
                pickerIndex = 2;
                break;
            case R.id.third_star_ll:
                popupListView.setAdapter(thirdStarAdapter);
                PopupUtils.showScaledPopup(this, popupView, 190, 210, false, false, view, this, true);
                pickerIndex = 3;
                break;
            case R.id.smiling_score_ll:
                popupListView.setAdapter(smilingScoreAdapter);
                PopupUtils.showScaledPopup(this, popupView, 294, 210, false, false, view, this, true);
                pickerIndex = 4;
                break;
            case R.id.cry_score_ll:
                popupListView.setAdapter(cryScoreAdapter);
                PopupUtils.showScaledPopup(this, popupView, 294, 210, false, false, view, this, true);
                pickerIndex = 5;
                break;
            case R.id.include_title_back:
                finish();
                break;
            case R.id.star_rule_submit:
                submitRules();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_rule);
    }

    /**
     * Looks up the title and the five value/row views; onClick IDs and these lookups must match
     * the layout.
     */
    private void onRefresh() {
        rootLayout = (RelativeLayout) findViewById(R.id.star_rule_root);
        ViewUtils.adaptLayout(rootLayout);
        titleBack = (ImageView) findViewById(R.id.include_title_back);
        titleText = (TextView) findViewById(R.id.include_title_title);
        submitButton = (Button) findViewById(R.id.star_rule_submit);
        planTimeText = (TextView) findViewById(R.id.plan_time_tv);
        secondStarText = (TextView) findViewById(R.id.second_star_tv);
        thirdStarText = (TextView) findViewById(R.id.third_star_tv);
        smilingScoreText = (TextView) findViewById(R.id.smiling_score_tv);
        cryScoreText = (TextView) findViewById(R.id.cry_score_tv);
        planTimeLayout = (LinearLayout) findViewById(R.id.plan_time_ll);
        secondStarLayout = (LinearLayout) findViewById(R.id.second_star_ll);
        thirdStarLayout = (LinearLayout) findViewById(R.id.third_star_ll);
        smilingScoreLayout = (LinearLayout) findViewById(R.id.smiling_score_ll);
        cryScoreLayout = (LinearLayout) findViewById(R.id.cry_score_ll);
        titleText.setText(R.string.star_rule);
    }

    /**
     * Closes the popup through PopupUtils when it is dismissed by other means, such as touching
     * outside.
     */
    @Override
    public void onDismiss() {
        PopupUtils.dismissPopup(this);
    }

    @Override
    protected void initViews() {
        onComplete();
        onRefresh();
        initPopup();
        bindListeners();
        loadRules();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index,
            long id) {
        // index is a position in whichever adapter onClick last installed, so it is read from the
        // list that matches pickerIndex.
        switch (pickerIndex) {
            case 1:
                planTime = planTimeOptions.get(index).getId();
                planTimeText.setText(planTime);
                break;
            case 2:
                secondStar = secondStarOptions.get(index).getKey();
                secondStarText.setText(secondStar);
                break;
            case 3:
                thirdStar = thirdStarOptions.get(index).getKey();
                thirdStarText.setText(thirdStar);
                break;
            case 4:
                smilingScore = smilingScoreOptions.get(index).getAccount();
                smilingScoreText.setText(smilingScore);
                break;
            case 5:
                cryScore = cryScoreOptions.get(index).getId();
                cryScoreText.setText(cryScore);
                break;
        }
        // Closes the popup after every pick, including when pickerIndex matches no case.
        PopupUtils.dismissPopup(this);
    }

    /**
     * Validates the two scores, then posts all five values with the work id; the loading dialog is
     * hidden by SubmitCallback.
     */
    private void submitRules() {
        int smilingScoreInteger, cryScoreInteger;
        // A blank score counts as 0. For example, smiling "5" and cry blank gives 5 > 0 and
        // passes, while "3" and "3" shows the toast and sends nothing.
        if (!FormatUtil.isBlankText(smilingScore))
            smilingScoreInteger = Integer.parseInt(smilingScore);
        else
            smilingScoreInteger = 0;
        if (!FormatUtil.isBlankText(cryScore))
            cryScoreInteger = Integer.parseInt(cryScore);
        else
            cryScoreInteger = 0;
        if (smilingScoreInteger <= cryScoreInteger) {
            ToastUtils.showToast(this, "笑脸分数不能低于或等于哭脸分数哟！");
            return;
        }
        // Undoes the "无" display mapping from applyRuleData. The field itself is overwritten,
        // while planTimeText still shows "无".
        if (FormatUtil.isEqual(planTime, "无"))
            planTime = "0";
        Map<String, String> param = new HashMap();
        param.put("work_id", workId);
        param.put("plan_time", planTime);
        // The star params send FormatUtil.extractFirstNumber of the chosen key, not the key as
        // displayed.
        param.put("second_star", FormatUtil.extractFirstNumber(secondStar));
        param.put("third_star", FormatUtil.extractFirstNumber(thirdStar));
        param.put("smiling_score", smilingScore);
        param.put("cry_score", cryScore);
        String address = apiClient.getServiceUrl() + "/spr/mob/tec/work/commitStarRule";
        LogUtil.logTagged(
                "AAA",
                address + "?" + "work_id=" + workId + "&plan_time="
                        + planTime + "&second_star="
                        + FormatUtil.extractFirstNumber(secondStar)
                        + "&third_star="
                        + FormatUtil.extractFirstNumber(thirdStar)
                        + "&smiling_score=" + smilingScore + "&cry_score="
                        + cryScore
        );
        LoadingDialog.show(this);
        RequestHelper.sendPostRequest(address, param, 20, this, new SubmitCallback());
    }

    /**
     * Handles the rule load: on code 1001 it applies the data and caches its JSON; other codes
     * show the server message. Every path hides the loading dialog.
     */
    class LoadCallback implements RequestCallback {

        /**
         * The request map; it doubles as the cache key for WorkCacheStore.saveStarRule.
         */
        Map<String, String> requestParams;

        public LoadCallback(Map<String, String> requestParams) {
            this.requestParams = requestParams;
        }

        @Override
        public void onFailure() {
            LoadingDialog.hide();
            ToastUtils.showErrorToast(StarRuleActivity.this);
        }

        @Override
        public void onSuccess(Object resultData, HeadersResponse headersResponse) {
            if (resultData != null && resultData instanceof PlanAndScoreResult) {
                PlanAndScoreResult ruleResult = (PlanAndScoreResult) resultData;
                if (ruleResult.getCode() == 1001) {   // 1001成功
                    applyRuleData(ruleResult);
                    // The data is applied before caching, so the screen updates even if the cache
                    // step has trouble.
                    WorkCacheStore.saveStarRule(StarRuleActivity.this, requestParams, ruleResult.getJson());
                } else {
                    ToastUtils.showToast(StarRuleActivity.this, ruleResult.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(StarRuleActivity.this);
            }
            LoadingDialog.hide();
        }
    }

    /**
     * Handles the submit response: on code 1001 it shows a success toast and closes the screen;
     * otherwise it shows the server message or a generic error.
     */
    class SubmitCallback implements RequestCallback {

        @Override
        public void onFailure() {
            LoadingDialog.hide();
            ToastUtils.showErrorToast(StarRuleActivity.this);
        }

        @Override
        public void onSuccess(Object resultData, HeadersResponse headersResponse) {
            if (resultData != null && resultData instanceof LogoutResponse) {
                LogoutResponse checkResult = (LogoutResponse) resultData;
                if (checkResult.getCode() == 1001) {   // 1001成功
                    Toast.makeText(StarRuleActivity.this, "提交成功", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                } else {
                    ToastUtils.showToast(StarRuleActivity.this, checkResult.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(StarRuleActivity.this);
            }
            // Hides the dialog on every path, including after finish has been called.
            LoadingDialog.hide();
        }
    }
}
