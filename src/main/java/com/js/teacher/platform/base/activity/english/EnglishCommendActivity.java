/*
 * Lets a teacher write one comment for a set of students on an English exercise and submit it. The
 * student list, class id and exercise id come from the launching intent. A fixed row of eight
 * category tabs filters the students. The selected tab's count value, `selectedGroup`, serves
 * three roles: the filter key for numeric tabs, the key into the comment-log map, and the
 * `student_group` sent with the comment. Comment templates are fetched on demand, then shown in a
 * bottom dialog whose choice fills the edit box.
 */
package com.js.teacher.platform.base.activity.english;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.CommendTypeAdapter;
import com.js.teacher.platform.base.adapter.CommentLogAdapter;
import com.js.teacher.platform.base.adapter.EnglishCommentModuleAdapter;
import com.js.teacher.platform.base.adapter.StudentListAdapter;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.NoScrollListView;
import com.js.teacher.platform.model.CatalogInfo;
import com.js.teacher.platform.model.CommentLogInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.StatInfo;
import com.js.teacher.platform.model.KeyValueInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ModuleListResponse;
import com.js.teacher.platform.response.StatusResponse;
import com.js.teacher.platform.response.StudentCommentResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 作业点评
 */
public class EnglishCommendActivity extends BaseActivity {

    private RelativeLayout rootLayout;
    private TextView titleView;
    private ImageView backButton;
    private GridView signGrid;
    private Button commitButton;
    private GridView studentGrid;
    private EditText commentEdit;
    private TextView remainCountView;
    private TextView useModuleView;
    private TextView logCountView;
    private NoScrollListView logListView;

    private StudentListAdapter studentAdapter;
    private ArrayList<StatInfo> groupTypes;
    private CommendTypeAdapter groupAdapter;

    private EnglishCommentModuleAdapter moduleAdapter;
    private ArrayList<KeyValueInfo> moduleList;

    private CommentLogAdapter logAdapter;
    private ArrayList<CommentLogInfo> logList;
    /**
     * Comment logs keyed by group value as a string, with "0" for the first tab. It stays null
     * until the log request succeeds, and refreshLogs treats null as no logs.
     */
    private Map<String, ArrayList<CommentLogInfo>> logsByGroup;
    private ArrayList<CommentLogInfo> moduleLogs;

    private ArrayList<CatalogInfo> students;
    /**
     * The same list instance the student adapter shows. filterStudents clears and refills it in
     * place, and submitComment sends the ids it holds.
     */
    private ArrayList<CatalogInfo> selectedStudents;
    /**
     * Count value of the selected tab; 0 matches the first tab, which is selected by default.
     */
    private int selectedGroup = 0;
    /**
     * Name of the selected tab. filterStudents picks its branch by comparing this name with string
     * resources, not by tab position.
     */
    private String commendType;

    private String serverUuid;
    private String exerciseId;
    private String classId;
    private View popupView;

    /**
     * bindListeners passes 100 minus the text length. So 30 typed characters show 70, and 105
     * characters show -5.
     */
    private void showRemainCount(int remainCount) {

        String value = String.format(getString(R.string.english_study_commend_004), remainCount + "");
        remainCountView.setText(value);
    }

    private void onRefresh() {

        // 获取服务器的唯一编号
        serverUuid = apiClient.getServiceUid();

        Intent refreshIntent = null;

        // 获取上一个页面传过来的exerciseId、classId
        refreshIntent = getIntent();
        classId = refreshIntent.getStringExtra("class_id");
        exerciseId = refreshIntent.getStringExtra("exercise_id");

        // 获取上一个页面传过来的学生列表
        students = (ArrayList<CatalogInfo>) refreshIntent.getSerializableExtra("student_list");

        // students为null时，将students初始化
        if (students == null) {

            students = new ArrayList<CatalogInfo>();

        }

        // 将全部学生信息传入到selectedStudents
        selectedStudents = new ArrayList<CatalogInfo>();
        selectedStudents.addAll(students);

        // initViews2 puts this adapter on the student grid, so this method has to run before
        // initViews2.
        studentAdapter = new StudentListAdapter(this, selectedStudents);

    }

    /**
     * Finds the views, builds the tab data and sizes the tab grid, then creates the adapters for
     * tabs, students and logs. The template adapter is created here but only attached when the
     * popup opens.
     */
    private void initViews2() {

        rootLayout = (RelativeLayout) findViewById(R.id.rl_act_english_commend_root);

        titleView = (TextView) findViewById(R.id.tv_title_english_title);
        backButton = (ImageView) findViewById(R.id.iv_title_english_back);

        signGrid = (GridView) findViewById(R.id.gv_act_english_commend_sign);
        commitButton = (Button) findViewById(R.id.btn_act_english_commend_commit);
        studentGrid = (GridView) findViewById(R.id.gv_act_english_commend_student);
        commentEdit = (EditText) findViewById(R.id.et_act_english_commend_commend);
        remainCountView = (TextView) findViewById(R.id.tv_act_english_commend_remain_count);
        useModuleView = (TextView) findViewById(R.id.tv_act_english_commend_use_module);
        logCountView = (TextView) findViewById(R.id.tv_comment_log_num);
        logListView = (NoScrollListView) findViewById(R.id.lv_comment_log);

        ViewUtils.adaptLayout(rootLayout);
        titleView.setText(getString(R.string.english_study_commend_001));

        groupTypes = new ArrayList<StatInfo>();

        // 设置默认选择“全部”按钮
        commendType = getString(R.string.english_study_commend_type_001);

        // 初始化acition sign
        buildGroupTypes();
        // Must follow buildGroupTypes, because onComplete takes the grid width and column count
        // from the number of tabs.
        onComplete();
        groupAdapter = new CommendTypeAdapter(this, groupTypes, commendType);
        signGrid.setAdapter(groupAdapter);

        // Shows the full allowance of 100 before anything is typed.
        showRemainCount(100);
        moduleList = new ArrayList<KeyValueInfo>();

        // Built on the same list that loadCommentModules fills later. That way, popup positions
        // line up with moduleList indexes in the click handler.
        moduleAdapter = new EnglishCommentModuleAdapter(this, moduleList);
        studentGrid.setAdapter(studentAdapter);

        // 初始化评论log
        logList = new ArrayList<CommentLogInfo>();
        // logAdapter keeps logList, so refreshLogs refills this list in place instead of replacing
        // it.
        logAdapter = new CommentLogAdapter(this, logList);
        logListView.setAdapter(logAdapter);
    }

    /**
     * Registers this activity for the back, commit and template clicks handled in onClick. It also
     * attaches the tab-selection and text-count listeners.
     */
    private void bindListeners() {

        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        useModuleView.setOnClickListener(this);

        signGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Both values of the tapped tab are kept: the name picks the filter branch, and
                // the count becomes the group key for filtering, logs and submission.
                commendType = groupTypes.get(position).getName();
                selectedGroup = groupTypes.get(position).getCount();
                groupAdapter.setSelectedType(commendType);
                groupAdapter.notifyDataSetChanged();
                // Students are refiltered and logs redisplayed so that both match the new group
                // key.
                filterStudents();
                refreshLogs();
            }
        });

        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable str) {

                // Recomputed from the whole text after every edit, including text placed by a
                // template choice.
                int remainCount = 100 - str.length();

                showRemainCount(remainCount);
            }
        });
    }

    /**
     * 构造学生分类，count 为对应的学生分组值
     */
    private void buildGroupTypes() {

        // 全部学生
        StatInfo type0 = new StatInfo();
        type0.setName(getString(R.string.english_study_commend_type_001));
        type0.setFlag(false);
        type0.setCount(0);
        groupTypes.add(type0);

        // The next five tabs carry counts 5 down to 1, which filterStudents compares with each
        // student's parsed code. The last two tabs use 6 and 7 only as log and submission keys,
        // because filterStudents selects them by name.
        StatInfo type1 = new StatInfo();
        type1.setName(getString(R.string.english_study_commend_type_002));
        type1.setFlag(true);
        type1.setCount(5);
        groupTypes.add(type1);

        StatInfo type2 = new StatInfo();
        type2.setName(getString(R.string.english_study_commend_type_003));
        type2.setFlag(true);
        type2.setCount(4);
        groupTypes.add(type2);

        StatInfo type3 = new StatInfo();
        type3.setName(getString(R.string.english_study_commend_type_004));
        type3.setFlag(true);
        type3.setCount(3);
        groupTypes.add(type3);

        StatInfo type4 = new StatInfo();
        type4.setName(getString(R.string.english_study_commend_type_005));
        type4.setFlag(true);
        type4.setCount(2);
        groupTypes.add(type4);

        StatInfo type5 = new StatInfo();
        type5.setName(getString(R.string.english_study_commend_type_006));
        type5.setFlag(true);
        type5.setCount(1);
        groupTypes.add(type5);

        StatInfo type6 = new StatInfo();
        type6.setName(getString(R.string.english_study_commend_type_007));
        type6.setFlag(false);
        type6.setCount(6);
        groupTypes.add(type6);

        StatInfo type7 = new StatInfo();
        type7.setName(getString(R.string.english_study_commend_type_008));
        type7.setFlag(false);
        type7.setCount(7);
        groupTypes.add(type7);
    }

    /**
     * Rebuilds selectedStudents from the full list. The first tab keeps everyone. The seventh
     * keeps students with a non-blank cover, and the eighth those with a blank one. Every other
     * tab keeps students whose code matches the tab's count. Null entries are skipped in all
     * branches except the first.
     */
    private void filterStudents() {

        selectedStudents.clear();

        if (FormatUtil.isEqual(commendType, getString(R.string.english_study_commend_type_001))) {

            // 全部学生
            selectedStudents.addAll(students);

        } else if (FormatUtil.isEqual(commendType, getString(R.string.english_study_commend_type_007))) {

            for (int i = 0; i < students.size(); i++) {

                CatalogInfo student = students.get(i);

                if (student != null) {

                    if (FormatUtil.isBlankText(student.getCover())) {

                        continue;
                    }

                    selectedStudents.add(student);
                }
            }

        } else if (FormatUtil.isEqual(commendType, getString(R.string.english_study_commend_type_008))) {

            for (int i = 0; i < students.size(); i++) {

                CatalogInfo student = students.get(i);

                if (student != null) {

                    if (!FormatUtil.isBlankText(student.getCover())) {

                        continue;
                    }
                    selectedStudents.add(student);
                }
            }

        } else {

            // 只保留分组值与所选分类相同的学生
            for (int i = 0; i < students.size(); i++) {

                CatalogInfo student = students.get(i);

                if (student != null) {

                    // Compared as a float against the int group, so a code of "4" or "4.0" matches
                    // the tab whose count is 4.
                    float group = FormatUtil.parseFloatSafe(student.getCode());

                    if (selectedGroup != group) {

                        continue;
                    }

                    selectedStudents.add(student);
                }
            }
        }

        // The adapter already holds this list instance; the notify call redraws the grid with its
        // new contents.
        studentAdapter.setItems(selectedStudents);
        studentAdapter.notifyDataSetChanged();
    }

    /**
     * Rejects the submit when no student is shown or the text is blank, showing a toast before any
     * request is made.
     */
    private void submitComment() {

        // 判断是否选择要评价的学生
        if (selectedStudents.size() <= 0) {
            ToastUtils.showToast(EnglishCommendActivity.this, "\u8bf7\u9009\u62e9\u8981\u8bc4\u4ef7\u7684\u5b66\u751f");
            return;
        }

        String commentContent = commentEdit.getText().toString();

        // 判断是否输入comment内容
        if (FormatUtil.isBlankText(commentContent)) {
            ToastUtils.showToast(EnglishCommendActivity.this, "\u8bf7\u8f93\u5165\u60a8\u7684\u8bc4\u8bed");
            return;
        }

        JSONArray jsonStudentIdList = new JSONArray();

        // Sends the ids of exactly the students the selected tab shows; three filtered students
        // give a three-element JSON array string.
        for (int i = 0; i < selectedStudents.size(); i++) {
            String studentId = selectedStudents.get(i).getId();
            jsonStudentIdList.put(studentId);
        }

        Map<String, String> params = new HashMap<String, String>();

        params.put("server_uuid", serverUuid);
        params.put("class_id", classId);
        params.put("student_id_list", jsonStudentIdList.toString());
        params.put("comment_content", commentContent);
        params.put("exercise_id", exerciseId);
        // The tab's count value goes with the comment, e.g. "0" when the first tab is selected.
        params.put("student_group", String.valueOf(selectedGroup));

        String url = apiClient.getServiceUrl() + "/spr/mob/tec/english/getExerciseComment";
        LoadingDialog.show(this);
        // The page closes only when the server answers 1001. Other codes show a retry toast and
        // keep the typed text.
        RequestHelper.sendPostRequest(url, params, 81, this, new RequestHelper.RequestCallback() {

            @Override
            public void onFailure() {

                // 加载数据失败，隐藏进度对话框，显示错误提示
                LoadingDialog.hide();

                ToastUtils.showErrorToast(EnglishCommendActivity.this);
            }

            @Override
            public void onSuccess(Object response, HeadersResponse headersResponse) {

                if (response != null && response instanceof StatusResponse) {

                    StatusResponse englishResponse = (StatusResponse) response;

                    // 返回数据成功
                    if (englishResponse.getCode() == 1001) {

                        ToastUtils.showToast(EnglishCommendActivity.this, "\u8bc4\u8bed\u63d0\u4ea4\u6210\u529f\uff01");
                        finish();
                    } else {

                        ToastUtils.showToast(EnglishCommendActivity.this, "\u8bc4\u8bed\u63d0\u4ea4\u5931\u8d25\u8bf7\u91cd\u8bd5\uff01");
                    }
                } else {

                    ToastUtils.showErrorToast(EnglishCommendActivity.this);
                }
                // Hidden after every onSuccess branch; onFailure hides it separately.
                LoadingDialog.hide();
            }
        });
    }

    /**
     * Fetches the templates. A missing or empty list shows a toast and returns before moduleList
     * is filled, so the next tap on the template link requests them again. A non-empty list
     * replaces moduleList's contents, and the popup opens.
     */
    private void loadCommentModules() {

        Map<String, String> params = new HashMap<String, String>();

        params.put("server_uuid", serverUuid);

        String url = apiClient.getServiceUrl() + "/spr/mob/tec/english/getCommentModule";

        LoadingDialog.show(this);
        RequestHelper.sendPostRequest(url, params, 82, this, new RequestHelper.RequestCallback() {

            @Override
            public void onFailure() {

                LoadingDialog.hide();
                ToastUtils.showErrorToast(EnglishCommendActivity.this);
            }

            @Override
            public void onSuccess(Object response, HeadersResponse headersResponse) {

                // Hidden first because the empty-list branch below returns early.
                LoadingDialog.hide();

                if (response != null && response instanceof ModuleListResponse) {

                    ModuleListResponse moduleResponse = (ModuleListResponse) response;

                    if (moduleResponse.getCode() == 1001) {

                        ArrayList<KeyValueInfo> modules = moduleResponse.getModules();

                        if (modules == null) {

                            modules = new ArrayList<KeyValueInfo>();
                        }

                        if (modules.size() <= 0) {

                            ToastUtils.showToast(EnglishCommendActivity.this, "\u6682\u65e0\u53ef\u7528\u7684\u8bc4\u8bed\u6a21\u677f\uff01");
                            return;
                        }

                        moduleList.clear();
                        moduleList.addAll(modules);
                        moduleAdapter.setModules(moduleList);
                        moduleAdapter.notifyDataSetChanged();

                        showModulePopup();
                    } else {

                        // Codes other than 1001 show the server's own message instead of the
                        // generic error toast.
                        ToastUtils.showToast(EnglishCommendActivity.this, moduleResponse.getMessage());
                    }
                } else {

                    ToastUtils.showErrorToast(EnglishCommendActivity.this);
                }
            }
        });
    }

    /**
     * Builds a new bottom dialog on every call, reusing the shared moduleAdapter and its list.
     */
    private void showModulePopup() {

        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        popupView = inflater.inflate(R.layout.pop_english_comment_module_list, null);
        dialog.setContentView(popupView);

        LinearLayout ll_pop_english_class_list_root = (LinearLayout) popupView
                .findViewById(R.id.ll_pop_english_comment_list_root);
        ViewUtils.adaptLayout(ll_pop_english_class_list_root);

        ListView moduleListView = (ListView) popupView.findViewById(R.id.lv_pop_english_comment_list);

        if (moduleAdapter != null) {

            moduleListView.setAdapter(moduleAdapter);
        }
        moduleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                dialog.dismiss();

                // The position indexes moduleList, the list the adapter shows. Setting the edit
                // text fires the TextWatcher, so the remaining count updates for the template.
                String comment = moduleList.get(position).getValue();

                commentEdit.setText(comment);
            }
        });

        // 设置最外层布局到宽度
        ViewGroup.LayoutParams params = popupView.getLayoutParams();
        // Stretches the dialog content to the full screen width in pixels.
        params.width = getResources().getDisplayMetrics().widthPixels;
        popupView.setLayoutParams(params);

        // 选择对话框位于底部
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    /**
     * On code 1001 it stores the per-group log map and redraws logs for the current tab. Other
     * codes leave logsByGroup as it was without a message. A response of another type shows the
     * error toast. The dialog is hidden on every path.
     */
    class CommentLogCallback implements RequestHelper.RequestCallback {

        @Override
        public void onFailure() {
            LoadingDialog.hide();

            // 加载数据失败，隐藏进度对话框，显示错误提示
            ToastUtils.showErrorToast(EnglishCommendActivity.this);
        }

        @Override
        public void onSuccess(Object response, HeadersResponse headers) {
            LogUtil.logTagged("BBB", "BBB onResponse\uff1a" + response);
            if (response != null && response instanceof StudentCommentResponse) {

                StudentCommentResponse commentResponse = (StudentCommentResponse) response;
                //1001	信息正确
                if (commentResponse.getCode() == 1001) {

                    logsByGroup = commentResponse.getCommentsByGroup();

                    refreshLogs();
                }
            } else {
                ToastUtils.showErrorToast(EnglishCommendActivity.this);
            }

            LoadingDialog.hide();
        }
    }

    /**
     * Requests the comment log for this class and exercise; CommentLogCallback hides the dialog
     * shown here.
     */
    private void loadCommentLog() {

        Map<String, String> params = new HashMap<String, String>();

        params.put("server_uuid", serverUuid);
        params.put("class_id", classId);
        params.put("exercise_id", exerciseId);

        LoadingDialog.show(this);
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/english/getCommentLog";
        RequestHelper.sendPostRequest(url, params, 96, this, new CommentLogCallback());
        LogUtil.logTagged("BBB", "BBB " + url + "?server_uuid="+serverUuid+"&class_id="+classId+"&exercise_id="+exerciseId);
    }

    /**
     * Rebuilds logList from the map entry for the current group. With selectedGroup 3 it reads key
     * "3"; a missing or empty entry shows a zero count with the empty-state text. It is called on
     * load and on each tab change.
     */
    private void refreshLogs() {

        logList.clear();

        // 评论记录尚未加载成功时按无记录处理
        moduleLogs = logsByGroup != null ? logsByGroup.get(String.valueOf(selectedGroup)) : null;
        if (moduleLogs != null && moduleLogs.size() > 0) {//日志已加载

            logList.addAll(moduleLogs);
            logCountView.setText("\u5168\u90e8\u8bc4\u8bed " + logList.size());

        } else {

            logCountView.setText("\u5168\u90e8\u8bc4\u8bed 0 \n\n\u6682\u65e0\u8bc4\u8bed");
        }

        logAdapter.notifyDataSetChanged();
    }

    /**
     * The order matters because each step uses fields set by the one before. Intent data comes
     * first, then views and adapters, then listeners on those views. The log request comes last
     * because its callback writes into logList.
     */
    @Override
    protected void initViews() {

        // 初始View数据
        onRefresh();
        initViews2();

        // 绑定监听
        bindListeners();

        // 加载评论记录
        loadCommentLog();
    }

    /**
     * Sizes the tab grid so all tabs sit on one row. The grid is the tab count times a scaled 110
     * wide, and each column a scaled 100. For example, 8 tabs at scale 1.0 give (int)(8 × 110.5) =
     * 884 px and 100 px columns. The width is read from groupTypes, so it is 0 if called before
     * the tabs are built.
     */
    public void onComplete() {

        // 分类个数
        int len = groupTypes.size();

        // 像素点转换
        float multiple = ViewUtils.getScale();

        int width = (int) (len * ((110 * multiple) + 0.5));

        // 更新滑块宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        signGrid.setLayoutParams(params);

        // 每个item宽度
        signGrid.setColumnWidth((int) ((100 * multiple) + 0.5)); // 设置每个item宽度
        // item之间间隔
        signGrid.setHorizontalSpacing(10);
        // 设置拉伸样式
        signGrid.setStretchMode(GridView.NO_STRETCH);

        // 设置列数
        signGrid.setNumColumns(len);

    }

    @Override
    public void onClick(View v) {

        // The template link uses cached templates when moduleList has entries and fetches them
        // otherwise.
        switch (v.getId()) {

            case R.id.iv_title_english_back: //点击返回
                finish(); //关闭页面
                break;

            case R.id.btn_act_english_commend_commit: //点击完成
                submitComment();
                break;

            case R.id.tv_act_english_commend_use_module: //点击评语模版

                // 如果moduleList中有值，则直接显示评语模板，如果moduleList为空，调接口获取数据
                if (moduleList.size() <= 0) {

                    loadCommentModules();
                } else {

                    showModulePopup();
                }
                break;

            default:

                break;
        }
    }

    /**
     * Only sets the layout; reading the intent, view setup and the log request live in initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_commend);
    }
}
