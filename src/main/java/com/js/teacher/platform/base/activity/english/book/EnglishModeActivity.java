/*
 * Shows the lesson groups of one English book unit and keeps their scores current. Setup finds the
 * views and reads the book and unit ids and the title parts from the launching intent. It then
 * either posts a lesson request or, with no network, shows the load-fail panel, and the reload
 * button posts the request again. A successful reply fills the cover image and hands the lesson
 * list to a ModeGroupAdapter. When a started screen returns RESULT_OK, matching chapter scores in
 * the lessons list are overwritten and the adapter is redrawn, and a flag makes the back button
 * pass RESULT_OK on to this screen's caller.
 */
package com.js.teacher.platform.base.activity.english.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.english.book.adapter.ModeGroupAdapter;
import com.js.teacher.platform.base.activity.english.book.manager.NoScrollLinearLayoutManager;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ParamKeys;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.TypeFaceTextView;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.model.CourseInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.RecordInfo;
import com.js.teacher.platform.response.UnitResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择专项模式Activity
 *
 */
public class EnglishModeActivity extends BaseActivity {

    private ImageView backButton;
    private TypeFaceTextView reloadButton;

    private TextView titleView;

    private ImageView coverImage;

    private RecyclerView lessonList;

    private ScrollView contentScroll;
    private LinearLayout loadFailLayout;

    /**
     * Lesson groups from the last successful reply; this list is passed to the adapter, and
     * onActivityResult edits its chapters in place before handing it back through setGroups.
     */
    private ArrayList<CourseInfo> lessons;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Becomes true after any result with RESULT_OK comes back, and is read only by the back
     * button.
     */
    private boolean resultOk = false;

    private String lessonName;
    private String unitName;

    /**
     * bookId is always sent with the lesson request, unitId only when it is not blank, and both
     * are also passed to the adapter.
     */
    private String bookId;
    private String unitId;

    private ModeGroupAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_mode);

    }

    @Override
    protected void initViews() {
        ViewUtils.adaptLayout((RelativeLayout) findViewById(R.id.activity_select_practice_mode));
        titleView = (TextView) findViewById(R.id.english_title_tv);
        backButton = (ImageView) findViewById(R.id.english_title_back);

        coverImage = (ImageView) findViewById(R.id.act_practice_mode_iv);
        lessonList = (RecyclerView) findViewById(R.id.act_select_mode_rv_group);

        contentScroll = (ScrollView) findViewById(R.id.act_practice_mode_nsv_part_list);
        loadFailLayout = (LinearLayout) findViewById(R.id.act_practice_mode_ll_data_loadfail);
        reloadButton = (TypeFaceTextView) findViewById(R.id.include_english_loadfail_tv_reload);

        // The list asks its parents not to intercept its touch events, while the scroll view
        // clears that request for its own parent.
        contentScroll.requestDisallowInterceptTouchEvent(false);
        lessonList.requestDisallowInterceptTouchEvent(true);

        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);

        // This no-scroll manager is in use only until showLessons swaps in a plain vertical
        // manager.
        NoScrollLinearLayoutManager linearLayoutManager = new NoScrollLinearLayoutManager(this);
        lessonList.setLayoutManager(linearLayoutManager);
        // Title parts and ids must be read before onRefresh, because the request built there sends
        // bookId and unitId.
        onComplete();
        onRefresh();
    }

    private void onComplete() {
        Intent intent = getIntent();
        lessonName = intent.getStringExtra(ParamKeys.UNIT_NAME);
        unitName = intent.getStringExtra(ParamKeys.BOOK_NAME_2);
        StringBuffer buffer = new StringBuffer();
        buffer.append(unitName).append(" ").append(lessonName);
        // If either part is blank, the default title string is shown. Otherwise unitName "Book A"
        // and lessonName "Unit 1" give the title "Book A Unit 1".
        if (FormatUtil.isBlankText(unitName) || FormatUtil.isBlankText(lessonName)) {
            titleView.setText(getString(R.string.select_mode_title));
        } else {
            titleView.setText(buffer.toString());
        }

        bookId = intent.getStringExtra(ParamKeys.BOOK_ID_2);
        unitId = intent.getStringExtra(ParamKeys.UNIT_ID);

    }

    /**
     * 以默认的UI进行页面刷新
     */
    private void onRefresh() {
        // networkAvailable is checked only here; the reload button calls requestBookLessons
        // directly without checking it.
        if (networkAvailable) {
            // 有网络, 发送数据请求
            contentScroll.setVisibility(View.VISIBLE);
            loadFailLayout.setVisibility(View.GONE);
            requestBookLessons();

        } else {
            // 无网络, 显示数据加载失败
            contentScroll.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 请求课程内容
     */
    private void requestBookLessons() {
        // Both callback paths hide this dialog again.
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookId);//课程id
        if (!FormatUtil.isBlankText(unitId)) {

            params.put("unit_id", unitId);//单元id
        }
        params.put("server_uuid", apiClient.getServiceUid());
        String url = apiClient.getServiceUrl() + "/spr/mob/stu/english/getBookLesson";
        RequestHelper.sendPostRequest(url, params, 90, this, new LessonResponseCallback());
    }

    /**
     * 处理英语课程内容请求结果
     */
    private class LessonResponseCallback implements RequestHelper.RequestCallback {
        public LessonResponseCallback() {}

        @Override
        public void onFailure() {
            LoadingDialog.hide();
            ToastUtils.showErrorToast(EnglishModeActivity.this);
        }

        @Override
        public void onSuccess(Object responseInfo, HeadersResponse headersResponse) {
            // Only a UnitResponse with code 1001 is shown. Any other code shows the server's
            // message, and a null or other reply type shows the generic error toast.
            if (responseInfo != null && responseInfo instanceof UnitResponse) {
                UnitResponse response = (UnitResponse) responseInfo;
                if (response.getCode() == 1001) {
                    LogUtil.logTagged("BBB", "englishBookLessonResponseInfo msgCode == 1001");
                    showLessons(response);
                } else {
                    ToastUtils.showToast(EnglishModeActivity.this, response.getMessage());

                }
            } else {
                ToastUtils.showErrorToast(EnglishModeActivity.this);
            }
            // Hidden after every branch, so the dialog closes whatever the reply held.
            LoadingDialog.hide();
        }
    }

    private void showLessons(UnitResponse response) {
        String imgFilePath = response.getTitleImg();
        lessons = response.getDataGroups();
        // The loading and failure drawables appear while the cover image loads or if it cannot be
        // loaded.
        FormatUtil.displayImageWithMode(imgFilePath, coverImage, imageLoader,
                R.drawable.english_practice_loading, R.drawable.english_practice_loadfail);
        // Replaces the manager set in initViews with one that reports vertical scrolling as
        // allowed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(EnglishModeActivity.this){
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        lessonList.setLayoutManager(layoutManager);

        adapter = new ModeGroupAdapter(EnglishModeActivity.this, lessons, bookId, unitId);
        lessonList.setAdapter(adapter);
        // Shows the content panel again in case an earlier no-network state hid it.
        contentScroll.setVisibility(View.VISIBLE);
        loadFailLayout.setVisibility(View.GONE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the list and the flag untouched.
        if (resultCode == Activity.RESULT_OK) {
            resultOk = true;
            if (lessons == null) {
                lessons = new ArrayList<>();
            }

            // A score or type of 0 is used when the returning intent lacks these extras.
            int score = data.getIntExtra(ParamKeys.RETURN_STAR_COUNT, 0);
            int type = data.getIntExtra(ParamKeys.RETURN_LEARN_TYPE, 0);
            String learnId = data.getStringExtra(ParamKeys.RETURN_LEARN_ID);

            for (int i = 0; i < lessons.size(); i++) {
                String lessonCode = lessons.get(i).getCode();

                // 这个分组下的题目列表
                ArrayList<RecordInfo> recordInfos = lessons.get(i).getChapters();
                // A null chapter list is treated as empty, so that group is skipped without error.
                if (recordInfos == null) {
                    recordInfos = new ArrayList<>();
                }

                // Example: learnId "L2", type 3 and score 2 set the score to 2 on each chapter
                // whose getTotal is 3, inside the group whose code is "L2". Groups with other
                // codes are left unchanged.
                if (FormatUtil.isEqual(learnId, lessonCode)) {
                    for (int j = 0; j < recordInfos.size(); j++) {
                        // 如果这做的题目id等于返回的题目id, 那么替换分数
                        if (recordInfos.get(j).getTotal() == type) {
                            recordInfos.get(j).setScore(score);
                        }
                    }
                }
            }
            adapter.setGroups(lessons);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.english_title_back:
                // RESULT_OK is passed on only if a started screen has returned RESULT_OK at least
                // once; otherwise the caller gets the default result.
                if (resultOk) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;

            case R.id.include_english_loadfail_tv_reload:
                requestBookLessons();
                break;

            default:
                break;
        }
    }

}
