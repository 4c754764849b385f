/*
 * Shows the audio contents of one English exercise as pages in a ViewPager and plays the current
 * page's audio through a SeekBarPlayer. When the exercise extra is present, initViews posts the
 * exercise and class ids to the server. A response with code 1001 stores the items and builds one
 * page per item. Each item's name field carries its audio URL: togglePlay hands it to the player,
 * and the make-audio request fills it in from server-returned id/URL pairs. Playback is a
 * three-state machine (idle, playing, paused); page changes, completion and the make-audio
 * response reset it to idle, while onStop and onRestart pause and resume it.
 */
package com.js.teacher.platform.base.activity.english.play;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.a.network.RequestHelper.RequestCallback;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.EnglishPlayDetailPagerAdapter;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.SeekBarPlayer;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.model.CategoryInfo;
import com.js.teacher.platform.model.CourseDetail;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.TagInfo;
import com.js.teacher.platform.response.AudioContentResponse;
import com.js.teacher.platform.response.AudioListResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Listens to its own ViewPager for page changes and to the player for completion; clicks arrive
 * through onClick, with this registered as the listener on each button.
 */
public class EnglishPlayDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SeekBarPlayer.PlaybackCallback {

    private SeekBarPlayer audioPlayer;

    private ViewPager viewPager;

    private ImageView backButton;
    private ImageView previousButton;
    private ImageView playButton;
    private ImageView nextButton;

    private TextView titleView;

    private TextView makeButton;

    private LinearLayout titleBarLayout;
    private LinearLayout pageButtonLayout;

    private RelativeLayout noDataLayout;

    private SeekBar progressBar;

    private LinearLayout playButtonLayout;

    /**
     * Holds one inflated view per audio item, in the same order as audioItems, so a page index is
     * also an item index.
     */
    private ArrayList<View> pageViews;
    private ArrayList<CategoryInfo> audioItems;

    private CourseDetail exerciseInfo;

    /**
     * Index of the page whose audio togglePlay loads; onPageScrolled keeps it up to date.
     */
    private int currentPosition;

    private final int STATE_IDLE = 0; // 初始状态
    private final int STATE_PLAYING = 1; // 播放中
    private final int STATE_PAUSED = 2; // 暂停
    private int playState = STATE_IDLE;
    /**
     * True only while a pause was caused by onStop, so onRestart can tell it apart from a pause
     * the user chose.
     */
    private boolean pausedByStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_play_detail);
    }

    @Override
    protected void initViews() {
        ViewUtils.adaptLayout((RelativeLayout) findViewById(R.id.rl_english_play_detail_background));

        titleView = (TextView) findViewById(R.id.tv_title_english_title);
        backButton = (ImageView) findViewById(R.id.iv_title_english_back);
        titleBarLayout = (LinearLayout) findViewById(R.id.ll_title_english_btn_bg);

        viewPager = (ViewPager) findViewById(R.id.vp_english_play_detail_content);
        viewPager.addOnPageChangeListener(this);

        pageButtonLayout = (LinearLayout) findViewById(R.id.ll_english_play_detail_btn_bg);

        noDataLayout = (RelativeLayout) findViewById(R.id.rl_english_play_detail_no_data_bg);

        progressBar = (SeekBar) findViewById(R.id.sb_english_play_detail_progress);

        playButtonLayout = (LinearLayout) findViewById(R.id.ll_english_play_detail_play_btn_bg);

        previousButton = (ImageView) findViewById(R.id.iv_english_play_detail_previous);
        previousButton.setOnClickListener(this);

        playButton = (ImageView) findViewById(R.id.iv_english_play_detail_play);
        playButton.setOnClickListener(this);

        nextButton = (ImageView) findViewById(R.id.iv_english_play_detail_next);
        nextButton.setOnClickListener(this);

        audioPlayer = new SeekBarPlayer(progressBar);
        audioPlayer.setCompletionListener(this);

        makeButton = (TextView) findViewById(R.id.tv_english_list_play_make);
        makeButton.setOnClickListener(this);

        titleView.setText(R.string.english_play_001);
        titleBarLayout.setVisibility(View.GONE);

        backButton.setOnClickListener(this);

        // The whole screen depends on this extra; without it no request is sent and the item lists
        // stay null.
        exerciseInfo = (CourseDetail) getIntent().getSerializableExtra("exercisePlayInfo");
        if (exerciseInfo != null) {
            onRefresh();
        }
    }

    /**
     * class_id is filled from the exercise's remark field, and 86 is passed through as the request
     * id for audioListCallback.
     */
    private void onRefresh() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("exercise_id", exerciseInfo.getId());
        params.put("class_id", exerciseInfo.getRemark());

        String url = apiClient.getServiceUrl() + "/spr/mob/tec/english/getExerciseAudioMsgDetail";

        LoadingDialog.show(this);
        RequestHelper.sendPostRequest(url, params, 86, this, audioListCallback);
    }

    private RequestCallback audioListCallback = new RequestCallback() {

        //请求失败
        @Override
        public void onFailure() {
            ToastUtils.showErrorToast(EnglishPlayDetailActivity.this);

            LoadingDialog.hide();
        }

        //请求成功
        @Override
        public void onSuccess(Object obj, HeadersResponse headerData) {
            // Only code 1001 counts as success; any other code shows the server message, and a
            // null or unexpected object shows the generic error. The loading dialog is hidden on
            // every path.
            if (obj != null && obj instanceof AudioContentResponse) {
                AudioContentResponse response = (AudioContentResponse) obj;
                if (response.getCode() == 1001) {
                    audioItems = response.getAudioContents();

                    // An empty or missing list shows the no-data layout instead of the pager.
                    if (audioItems != null && audioItems.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        pageButtonLayout.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.VISIBLE);

                        setupPager(audioItems);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        pageButtonLayout.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showToast(EnglishPlayDetailActivity.this, response.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(EnglishPlayDetailActivity.this);
            }

            LoadingDialog.hide();
        }
    };

    /**
     * An order number of zero or less hides the page buttons. The playback controls appear only if
     * at least one item already has a non-blank audio URL, e.g. one blank and one filled name
     * still show them.
     */
    private void setupPager(ArrayList<CategoryInfo> audioItems) {
        if (exerciseInfo.getOrderNo() <= 0) {
            pageButtonLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }

        boolean hasUrl = false;
        for (int i = 0; i < audioItems.size(); i++) {
            CategoryInfo audioItem = audioItems.get(i);
            if (!FormatUtil.isBlankText(audioItem.getName())) {
                hasUrl = true;
                break;
            }
        }
        if (hasUrl) {
            progressBar.setVisibility(View.VISIBLE);
            playButtonLayout.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            playButtonLayout.setVisibility(View.GONE);
        }

        // The views are only inflated here; the pager adapter receives them together with the
        // items and fills them in.
        pageViews = new ArrayList<View>();

        for (int i = 0; i < audioItems.size(); i++) {
            View pageView = View.inflate(this, R.layout.item_english_play_detail, null);

            pageViews.add(pageView);
        }

        EnglishPlayDetailPagerAdapter pagerAdapter = new EnglishPlayDetailPagerAdapter(this, pageViews, audioItems);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_english_play_detail_previous:
                previousPage();
                break;

            case R.id.iv_english_play_detail_play:
                togglePlay();
                break;

            case R.id.iv_english_play_detail_next:
                nextPage();
                break;

            case R.id.tv_english_list_play_make:
                //服务器制作音频
                makeAudios();
                break;

            case R.id.iv_title_english_back:
                closeActivity();
                break;
        }
    }

    /**
     * Sends every item id as a JSON array string, e.g. ids a1 and a2 give ["a1","a2"]; nothing is
     * sent when there are no items.
     */
    private void makeAudios() {
        if (exerciseInfo == null || audioItems == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("exercise_id", exerciseInfo.getId());
        params.put("class_id", exerciseInfo.getRemark());

        JSONArray items = new JSONArray();
        for (int i = 0; i < audioItems.size(); i++) {
            String itemId = audioItems.get(i).getId();
            items.put(itemId);
        }

        if (items.length() > 0) {
            params.put("audio_content_id", items.toString());

            String url = apiClient.getServiceUrl() + "/spr/mob/tec/english/getMakeAudios";

            LoadingDialog.show(this);
            RequestHelper.sendPostRequest(url, params, 87, this, makeAudioCallback);
        }
    }

    private RequestCallback makeAudioCallback = new RequestCallback() {

        //请求失败
        @Override
        public void onFailure() {
            ToastUtils.showErrorToast(EnglishPlayDetailActivity.this);

            LoadingDialog.hide();
        }

        //请求成功
        @Override
        public void onSuccess(Object obj, HeadersResponse headerData) {
            // On success the new URLs are merged into the items and playback is reset, so the next
            // play press loads the fresh URL of the current page.
            if (obj != null && obj instanceof AudioListResponse) {
                AudioListResponse response = (AudioListResponse) obj;
                if (response.getCode() == 1001) {
                    ArrayList<TagInfo> audios = response.getAudios();

                    fillAudioContent(audios);

                    progressBar.setProgress(0);
                    progressBar.setSecondaryProgress(0);
                    playState = STATE_IDLE;
                    audioPlayer.stop();
                    playButton.setImageResource(R.drawable.btn_english_play_play);
                } else {
                    ToastUtils.showToast(EnglishPlayDetailActivity.this, response.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(EnglishPlayDetailActivity.this);
            }

            LoadingDialog.hide();
        }
    };

    /**
     * Each returned tag id is checked against every item id, and each match gets the tag name as
     * its audio URL; unmatched entries change nothing. The controls are then shown however many
     * matched.
     */
    private void fillAudioContent(ArrayList<TagInfo> audios) {
        for (int i = 0; i < audios.size(); i++) {
            TagInfo audioItem = audios.get(i);
            String id = audioItem.getTagId();
            String url = audioItem.getTagName();

            for (int j = 0; j < audioItems.size(); j++) {
                CategoryInfo audioContent = audioItems.get(j);
                if (FormatUtil.isEqual(id, audioContent.getId())) {
                    audioContent.setName(url);

                    audioItems.set(j, audioContent);
                }
            }
        }

        progressBar.setVisibility(View.VISIBLE);
        playButtonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Moves one page forward; the resulting onPageSelected resets playback for the new page.
     */
    private void nextPage() {
        int currentPage = viewPager.getCurrentItem();
        if (currentPage < pageViews.size()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Idle loads the current item's URL into the player and switches to playing; playing pauses;
     * paused resumes. The button image changes with each state, to pause while playing and to play
     * otherwise.
     */
    private void togglePlay() {
        switch (playState) {
            case STATE_IDLE:
                String audioUrl = audioItems.get(currentPosition).getName();

                audioPlayer.setSource(audioUrl);

                playState = STATE_PLAYING;
                playButton.setImageResource(R.drawable.btn_english_play_pause);
                break;

            case STATE_PLAYING:
                audioPlayer.pause();

                playState = STATE_PAUSED;
                playButton.setImageResource(R.drawable.btn_english_play_play);
                break;

            case STATE_PAUSED:
                audioPlayer.play();

                playState = STATE_PLAYING;
                playButton.setImageResource(R.drawable.btn_english_play_pause);
                break;
        }
    }

    /**
     * Does nothing on the first page.
     */
    private void previousPage() {
        int currentPage = viewPager.getCurrentItem();
        if (currentPage > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Fires repeatedly during a swipe with the leftmost visible page, so currentPosition follows
     * the page in view and settles on the page shown.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        LogUtil.log("onPageScrolled==>>position = " + position + "\npositionOffset = " + positionOffset +
                "\npositionOffsetPixels = " + positionOffsetPixels);
    }

    /**
     * Any page change stops the player and clears both progress values, so the new page starts
     * from idle with its own URL.
     */
    @Override
    public void onPageSelected(int position) {
        LogUtil.log("onPageSelected==>>position = " + position);

        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        playState = STATE_IDLE;
        audioPlayer.stop();
        playButton.setImageResource(R.drawable.btn_english_play_play);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        LogUtil.log("state = " + state);
    }

    /**
     * The player calls this when the audio ends; it returns to idle, so the next press reloads the
     * same item from the start.
     */
    @Override
    public void onComplete() {
        playState = STATE_IDLE;
        audioPlayer.stop();
        playButton.setImageResource(R.drawable.btn_english_play_play);

        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
    }

    /**
     * Resumes only a pause that onStop made; a pause the user chose stays in place. The flag is
     * cleared either way.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (pausedByStop && playState == STATE_PAUSED) {
            audioPlayer.play();

            playState = STATE_PLAYING;
            playButton.setImageResource(R.drawable.btn_english_play_pause);
        }
        pausedByStop = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the screen pauses active playback and marks it paused, so onRestart resumes it.
        if (playState == STATE_PLAYING) {
            audioPlayer.pause();

            playState = STATE_PAUSED;
            pausedByStop = true;
            playButton.setImageResource(R.drawable.btn_english_play_play);
        }
    }

    /**
     * Releases the player before the base class teardown.
     */
    @Override
    protected void onDestroy() {
        audioPlayer.release();

        super.onDestroy();
    }
}
