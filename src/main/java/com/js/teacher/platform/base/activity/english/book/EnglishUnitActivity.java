/*
 * Shows the units of one English book and routes a tapped unit to the matching study screen.
 * initViews finds the views, then readIntent reads the book extras and either posts the unit-list
 * request or shows the failure view when offline. A reply with code 1001 is stored in unitPage,
 * and showUnitData fills the cover, logo, progress and list from it and attaches the item
 * listener. A tap opens a mode screen when the page has a catalog, or otherwise picks an activity
 * by the page's learn type; the video types first fetch a play URL through loadContent and
 * VideoRequestCallback. A RESULT_OK return reloads the list.
 */
package com.js.teacher.platform.base.activity.english.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.english.book.adapter.UnitAdapter;
import com.js.teacher.platform.base.utils.DateUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ParamKeys;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.TypeFaceTextView;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.UnitListInfo;
import com.js.teacher.platform.model.VideoPlayInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.BookInfoResponse;
import com.js.teacher.platform.response.ResourceDetailResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：英语课本单元
 */
public class EnglishUnitActivity extends BaseActivity {

    /**
     * Shared loader passed to every FormatUtil image call, for both the cover and the logo.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private TextView titleView;
    private ImageView backButton;
    private RelativeLayout dataLayout;
    private View failView;
    private TypeFaceTextView reloadButton;
    private ImageView bookImage;
    private TextView unitView;
    private ProgressBar progressBar;
    private TextView wornView;
    private TextView progressView;
    private ListView unitList;
    private UnitAdapter adapter;

    private ImageView logoView;

    /**
     * Rebuilt on each onComplete call, so every reload sends a fresh server_uuid and book_id.
     */
    private HashMap<String, String> requestParams;

    /**
     * Starts as an empty list in readIntent and is replaced by the response's list in
     * showUnitData; the catalog branch of the click listener reads unit ids and names from it.
     */
    private ArrayList<UnitListInfo> units;

    /**
     * Set only from a BookInfoResponse with code 1001. The item click listener is only attached
     * after a 1001 response, so clicks always see a loaded page.
     */
    private BookInfoResponse unitPage;
    /**
     * bookName becomes "" when the extra is missing; unitName holds the BOOK_VOLUME extra and is
     * shown in both the title and the unit label.
     */
    private String bookId, bookName, unitName;
    private int unitType;

    /**
     * One callback is reused by every unit-list request, including reloads from the failure view
     * and after RESULT_OK.
     */
    private RequestHelper.RequestCallback requestCallback = new RequestHelper.RequestCallback() {

        @Override
        public void onSuccess(Object object, HeadersResponse headersResponse) {
            // Anything that is not a BookInfoResponse, null included, gets the generic error
            // toast.
            if (object != null && object instanceof BookInfoResponse) {
                BookInfoResponse response = (BookInfoResponse) object;
                // Any other code only shows the server message and leaves the current views and
                // unitPage unchanged.
                if (response.getCode() == 1001) {
                    unitPage = response;
                    showUnitData();
                } else {
                    ToastUtils.showToast(EnglishUnitActivity.this, response.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(EnglishUnitActivity.this);
            }
            // Hidden after the views are updated, on every success branch.
            LoadingDialog.hide();
        }

        @Override
        public void onFailure() {
            // A network failure swaps in the failure view, whose reload button calls onComplete
            // again.
            LoadingDialog.hide();
            onRefresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_unit);
    }

    @Override
    protected void initViews() {
        ViewUtils.adaptLayout((RelativeLayout) findViewById(R.id.activity_english_unit));
        this.titleView = (TextView) findViewById(R.id.english_title_tv);
        this.backButton = (ImageView) findViewById(R.id.english_title_back);
        this.dataLayout = (RelativeLayout) findViewById(R.id.english_unit_rl_alldata);
        this.failView = findViewById(R.id.english_unit_loadfail);
        this.reloadButton = (TypeFaceTextView) findViewById(R.id.include_english_loadfail_tv_reload);
        this.bookImage = (ImageView) findViewById(R.id.english_unit_book);
        this.unitView = (TextView) findViewById(R.id.english_unit_tv_unit);
        this.progressBar = (ProgressBar) findViewById(R.id.english_unit_progress);
        this.wornView = (TextView) findViewById(R.id.english_unit_progress_worn);
        this.progressView = (TextView) findViewById(R.id.english_unit_tv_progress);
        this.unitList = (ListView) findViewById(R.id.english_unit_lv);
        this.logoView = (ImageView) findViewById(R.id.english_unit_logo);
        readIntent();
        bindListeners();
        showTitle();
    }

    /**
     * Posts the book id with the service uid. The loading dialog shown here is hidden by
     * requestCallback on success and on failure.
     */
    private void onComplete() {
        LoadingDialog.show(this);
        requestParams = new HashMap<>();
        String serverUUID = apiClient.getServiceUid();
        requestParams.put("server_uuid", serverUUID);
        requestParams.put("book_id", bookId);
        String url = apiClient.getServiceUrl() + "/spr/mob/stu/english/getBookUnit";
        // 发送请求
        RequestHelper.sendPostRequest(url, requestParams,
                89, this, requestCallback);
    }

    /**
     * Hides the data layout behind the failure view. Only a 1001 reply, through showUnitData,
     * makes the data visible again.
     */
    private void onRefresh() {
        this.dataLayout.setVisibility(View.GONE);
        this.failView.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after the views are found, because onRefresh sets visibility on dataLayout and
     * failView and would hit null fields otherwise.
     */
    private void readIntent() {
        units = new ArrayList<UnitListInfo>();
        Intent intent = this.getIntent();
        this.bookId = intent.getStringExtra(ParamKeys.BOOK_ID);
        this.bookName = intent.getStringExtra(ParamKeys.BOOK_NAME) != null ?
                intent.getStringExtra(ParamKeys.BOOK_NAME) : "";
        this.unitName = intent.getStringExtra(ParamKeys.BOOK_VOLUME);
        // Defaults to 0 when the caller passes no type.
        this.unitType = intent.getIntExtra(ParamKeys.BOOK_TYPE, 0);
        // networkAvailable is inherited from BaseActivity. When the device is offline at start, no
        // request is sent and the reload button is the only way to load.
        if (this.networkAvailable) {
            onComplete();
        } else {
            onRefresh();
        }
    }

    /**
     * Clicks go to this activity's onClick. The list's item listener is attached later, in
     * showUnitData.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }

    private void showTitle() {
        this.titleView.setText("快乐英语 " + unitName);
        this.unitView.setText(unitName);
    }

    /**
     * Runs only with a 1001 reply in unitPage. It shows the data layout, loads the images, sets
     * the progress and rebinds the list.
     */
    private void showUnitData() {
        this.dataLayout.setVisibility(View.VISIBLE);
        this.failView.setVisibility(View.GONE);
        String bookImgUrl = unitPage.getBookImg();
        // A blank cover URL hides the image view. Otherwise the image is loaded with the rectangle
        // loading and load-fail placeholders.
        if (FormatUtil.isBlankText(bookImgUrl)) {
            this.bookImage.setVisibility(View.GONE);
        } else {
            FormatUtil.displayImageWithMode(bookImgUrl, this.bookImage, imageLoader,
                    R.drawable.english_unit_rect_loading, R.drawable.english_unit_rect_loadfail);
        }

        // logo
        FormatUtil.displayImageWithMode(unitPage.getTitleImg(), logoView, imageLoader,
                R.drawable.english_unit_rect_loading, R.drawable.english_unit_logo);

        // learnSpeed is treated as a fraction of 1. For example, 0.456 gives Math.round(45.6) =
        // 46, so the bar is set to 46 and the text reads "46%".
        float speed = unitPage.getLearnSpeed();
        this.progressBar.setProgress(Math.round(speed * 100));
        this.progressView.setText("" + Math.round(speed * 100) + "%");
        // A new adapter is built on each load, so a reload after RESULT_OK shows the new list. The
        // item listener is also replaced on each load.
        this.units = unitPage.getUnits();
        this.adapter = new UnitAdapter(this, units);
        this.unitList.setAdapter(adapter);
        this.unitList.setOnItemClickListener(new UnitItemClickListener());
    }

    /**
     * Any RESULT_OK reloads the list, whatever the request code. The only request started for a
     * result here is code 1, to the mode screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            //刷新页
            onComplete();
        }
    }

    @Override
    public void onClick(View v) {
        // Reload resends the unit-list request; back closes this screen.
        switch (v.getId()) {
            case R.id.include_english_loadfail_tv_reload:
                onComplete();
                break;
            case R.id.english_title_back: // 返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the play URL for a video unit, with an empty learn_id. Each call creates a new
     * VideoRequestCallback that keeps its own learnType and unitId, so the video intent carries
     * the values of the row that was tapped.
     */
    private void loadContent(int learnType, String bookId, String unitId) {
        Map<String, String> params = new HashMap<>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("book_id", bookId);
        params.put("unit_id", unitId);
        params.put("learn_type", learnType + "");
        params.put("learn_id", "");
        String url = apiClient.getServiceUrl() + "/spr/mob/stu/english/getEnglishContent";

        LoadingDialog.show(this);

        RequestHelper.sendPostRequest(url, params, 94, this,
                new VideoRequestCallback(learnType, unitId));
    }

    /**
     * Handles the reply to one loadContent call. Only a 1001 reply with a non-blank play URL opens
     * EnglishVideoActivity; every other outcome ends in a toast.
     */
    class VideoRequestCallback implements RequestHelper.RequestCallback {
        private int learnType;
        private String unitId;

        public VideoRequestCallback(int learnType, String unitId) {
            this.learnType = learnType;
            this.unitId = unitId;
        }

        @Override
        public void onSuccess(Object object, HeadersResponse headersResponse) {
            if (object != null && object instanceof ResourceDetailResponse) {
                ResourceDetailResponse response = (ResourceDetailResponse) object;
                // Computed from the server time in the response headers before the code is
                // checked, and passed to the video page as sub_time.
                final long subTime = DateUtils.getMillisUntil(headersResponse.getServerTime());
                if (response.getCode() == 1001) {
                    VideoPlayInfo videoPlayInfo = response.getDetail();
                    if (videoPlayInfo != null) {
                        String videoUrl = videoPlayInfo.getVideoPlayUrl();
                        // A blank URL gets the same toast as a missing detail object.
                        if (FormatUtil.isBlankText(videoUrl)) {
                            ToastUtils.showToast(EnglishUnitActivity.this, "暂无此视频，去其它视频看看吧！");
                        } else {
                            // The video page reads video_url. learn_type is sent as a string, and
                            // bookId here is the activity's field.
                            Intent intent = new Intent(EnglishUnitActivity.this, EnglishVideoActivity.class);
                            intent.putExtra("video_url", videoUrl);
                            intent.putExtra("book_id", bookId);
                            intent.putExtra("unit_id", unitId);
                            intent.putExtra("learn_type", learnType + "");
                            intent.putExtra("sub_time", subTime);
                            startClearTask(intent);
                        }
                    } else {
                        ToastUtils.showToast(EnglishUnitActivity.this, "暂无此视频，去其它视频看看吧！");
                    }
                } else {
                    ToastUtils.showToast(EnglishUnitActivity.this, response.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(EnglishUnitActivity.this);
            }
            // Hidden after every success branch, including the toasts.
            LoadingDialog.hide();
        }

        /**
         * A failure here only toasts; the unit list stays visible, unlike a failure of the
         * unit-list request.
         */
        @Override
        public void onFailure() {
            LoadingDialog.hide();
            ToastUtils.showErrorToast(EnglishUnitActivity.this);
        }
    }

    //选择跳转的英语页面
    class UnitItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * hasCatalog and learnType come from the whole page, so every row of one page takes the
         * same route; only the unit id depends on position.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int hasCatalog = unitPage.getHasCatalog();
            String unitId = unitPage.getUnits().get(position).getUnitId();
            switch (hasCatalog) {
                case 0:
                    int learnType = unitPage.getLearnType();
                    // Each learn type opens its own activity with its own set of ParamKeys
                    // constants. learnType is put as an int for types 1 and 4 and as a string for
                    // the others, and the star count always starts at 0.
                    switch (learnType) {
                        case 1:
                            Intent speech = new Intent(EnglishUnitActivity.this, EnglishWordSpeechActivity.class);
                            speech.putExtra(ParamKeys.SPEECH_BOOK_ID, bookId);
                            speech.putExtra(ParamKeys.SPEECH_UNIT_ID, unitId);
                            speech.putExtra(ParamKeys.SPEECH_LEARN_TYPE, learnType);
                            speech.putExtra(ParamKeys.SPEECH_LEARN_ID, "");
                            speech.putExtra(ParamKeys.STAR_COUNT, 0);
                            startClearTask(speech);
                            break;
                        case 3: {
                            Intent intent = new Intent(EnglishUnitActivity.this, EnglishSelectReadActivity.class);
                            intent.putExtra(ParamKeys.BOOK_ID_3, bookId);
                            intent.putExtra(ParamKeys.UNIT_ID_2, unitId);
                            intent.putExtra(ParamKeys.LEARN_TYPE, learnType + "");
                            intent.putExtra(ParamKeys.LEARN_ID, "");
                            intent.putExtra(ParamKeys.STAR_COUNT_2, 0);
                            startClearTask(intent);
                            break;
                        }
                        case 4:
                            Intent englishWordChoose = new Intent(EnglishUnitActivity.this, EnglishWordChooseActivity.class);
                            englishWordChoose.putExtra(ParamKeys.BOOK_ID_6, bookId);
                            englishWordChoose.putExtra(ParamKeys.UNIT_ID_5, unitId);
                            englishWordChoose.putExtra(ParamKeys.LEARN_TYPE_4, learnType);
                            englishWordChoose.putExtra(ParamKeys.LEARN_ID_4, "");
                            englishWordChoose.putExtra(ParamKeys.STAR_COUNT_5, 0);
                            startClearTask(englishWordChoose);
                            break;
                        case 7:
                            Intent englishRead = new Intent(EnglishUnitActivity.this, EnglishReadActivity.class);
                            englishRead.putExtra(ParamKeys.BOOK_ID_4, bookId);
                            englishRead.putExtra(ParamKeys.UNIT_ID_3, unitId);
                            englishRead.putExtra(ParamKeys.LEARN_TYPE_2, learnType + "");
                            englishRead.putExtra(ParamKeys.LEARN_ID_2, "");
                            englishRead.putExtra(ParamKeys.STAR_COUNT_3, 0);
                            startClearTask(englishRead);
                            break;
                        case 10:
                            Intent englishListen = new Intent(EnglishUnitActivity.this, EnglishListenActivity.class);
                            englishListen.putExtra(ParamKeys.BOOK_ID_5, bookId);
                            englishListen.putExtra(ParamKeys.UNIT_ID_4, unitId);
                            englishListen.putExtra(ParamKeys.LEARN_TYPE_3, learnType + "");
                            englishListen.putExtra(ParamKeys.LEARN_ID_3, "");
                            englishListen.putExtra(ParamKeys.STAR_COUNT_4, 0);
                            startClearTask(englishListen);
                            break;
                        case 11:
                        // Types 11 and 12 share the picture-book page, the only branch here that
                        // passes bookName.
                        case 12: {
                            Intent intent = new Intent(EnglishUnitActivity.this, EnglishPictureBookActivity.class);
                            intent.putExtra(ParamKeys.BOOK_ID, bookId);
                            intent.putExtra(ParamKeys.BOOK_NAME, bookName);
                            intent.putExtra(ParamKeys.UNIT_ID, unitId);
                            intent.putExtra(ParamKeys.LEARN_TYPE_3, learnType + "");
                            intent.putExtra(ParamKeys.LEARN_ID_3, "");
                            startClearTask(intent);
                            break;
                        }
                        case 13:
                        case 15:
                            // 先请求视频地址，再进入视频页面
                            loadContent(learnType, bookId, unitId);
                            break;
                        // This branch uses literal extra keys instead of ParamKeys constants.
                        case 14:
                            Intent setting = new Intent(EnglishUnitActivity.this, PictureBookSpeechActivity.class);
                            setting.putExtra("book_name", bookName);
                            setting.putExtra("book_id", bookId);
                            setting.putExtra("unit_id", unitId);
                            setting.putExtra("learn_type", learnType + "");
                            setting.putExtra("learn_id", "");
                            setting.putExtra("star_count", 0);
                            startClearTask(setting);
                            break;
                        // An unknown learn type makes the tap do nothing.
                        default:
                            break;
                    }
                    break;
                case 1:
                    // 有目录，进入模式页面
                    Intent intent = new Intent(EnglishUnitActivity.this, EnglishModeActivity.class);
                    // BOOK_NAME_2 receives the volume name unitName, not bookName.
                    intent.putExtra(ParamKeys.UNIT_ID, units.get(position).getUnitId());
                    intent.putExtra(ParamKeys.UNIT_NAME, units.get(position).getUnitName());
                    intent.putExtra(ParamKeys.BOOK_ID_2, bookId);
                    intent.putExtra(ParamKeys.BOOK_NAME_2, unitName);
                    // Request code 1; a RESULT_OK from that screen reloads the list through
                    // onActivityResult.
                    startClearTaskForResult(intent, 1);
                    break;
                // Any hasCatalog value other than 0 or 1 ignores the tap.
                default:
                    break;
            }
        }
    }
}
