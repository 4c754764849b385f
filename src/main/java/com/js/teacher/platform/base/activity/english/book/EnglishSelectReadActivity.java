/*
 * Runs a select-and-read English exercise: it fetches a sentence that contains a placeholder,
 * along with a word list, from the server, then hands both to SelectReadAdapter, which reports
 * back through the PageListener callbacks. For each word the activity keeps an entry in wordItems,
 * a slot in scores and an AudioPlayer in players, all at the same index. currentIndex names the
 * selected word and is -1 when none is selected. Selecting a word fills it into the sentence and
 * shows its picture. A scored result text updates scores and the progress bar. Once every score is
 * non-negative, the complete button opens a finish dialog that either closes the screen or resets
 * everything for a retry.
 */
package com.js.teacher.platform.base.activity.english.book;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.english.book.adapter.SelectReadAdapter;
import com.js.teacher.platform.base.activity.english.book.listener.PageListener;
import com.js.teacher.platform.base.activity.english.book.manager.SoundPlayer;
import com.js.teacher.platform.base.activity.english.book.manager.SpeechRecorder;
import com.js.teacher.platform.base.activity.english.book.result.SectionResult;
import com.js.teacher.platform.base.callback.SeekListener;
import com.js.teacher.platform.base.utils.AudioPlayer;
import com.js.teacher.platform.base.utils.EnglishDialogs;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ParamKeys;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.TypeFaceTextView;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.WordListInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ResourceDetailResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选与读
 */
public class EnglishSelectReadActivity extends BaseActivity implements
        PageListener, com.js.teacher.platform.base.activity.english.book.listener.SeekListener,
        SeekListener {

    /** 文本中待填充位置的占位字符 */
    private String placeHolderMark = "@#";

    /**
     * wordItems, players and scores are parallel lists: entry i in each belongs to word i, and
     * scores and players are filled in onSuccess.
     */
    private ArrayList<WordListInfo> wordItems;
    private ArrayList<AudioPlayer> players;
    private String serverUrl;
    private String serverUuid;
    private String contentText;
    private String bookId;
    private String unitId;
    private String learnType;
    private String learnId;
    private int targetScore;
    private boolean teacherSet;
    private HashMap<String, String> requestParams;
    /**
     * A score of -1 means the word has not been read yet. updateProgress counts any value >= 0 as
     * done, but the listen button replays a recording only when the score is > 0.
     */
    private ArrayList<Float> scores;
    private SelectReadAdapter wordAdapter;
    /**
     * Seven volume frames in ascending order, filled in initData and chosen from by
     * updateVolumeIcon.
     */
    private List<Integer> recordFrames;

    // UI引用
    private TextView titleText;// 标题
    private ImageView backButton;// 返回
    private RelativeLayout contentLayout;// 内容
    private View loadFailView;// 加载失败
    private TypeFaceTextView reloadButton;// 重新加载
    private TextView wordText;// 文本
    private ListView wordListView;// 单词列表
    private ProgressBar progressBar;// 进度条
    private ImageView listenButton;// 交互按钮
    private ImageView personImage;// 人物图
    private ImageView completeButton;// 完成按钮

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private SoundPlayer soundPlayer;// 语音播放器
    private int currentIndex = -1;// 当前显示的单词索引
    /**
     * Gates messageHandler2: volume messages change the icon only while this is true, between
     * onPageEnd and onPageSelected.
     */
    private Boolean isPlaying = false;// 是否根据音量更新按钮图标
    private Boolean allDone = false;// 是否所有单词已全部完成
    private int progressCount = 0;

    // 服务器请求回调
    private RequestHelper.RequestCallback requestCallback = new RequestHelper.RequestCallback() {

        @Override
        public void onSuccess(Object resultObj, HeadersResponse header) {
            // Only a ResourceDetailResponse whose code is 1001 is loaded. Any other code shows the
            // server's message, and a missing or foreign result shows a generic error toast.
            if (resultObj != null && resultObj instanceof ResourceDetailResponse) {
                ResourceDetailResponse response = (ResourceDetailResponse) resultObj;
                if ((response.getCode() == 1001)) {
                    contentText = response.getOldSentences();
                    wordItems = response.getWords();

                    // 构造播放器等
                    for (int indexNum = 0; indexNum < wordItems.size(); indexNum++) {
                        // Every word starts at score -1 and gets a player whose id is its index,
                        // so callbacks carrying a player id or index map straight back to these
                        // lists.
                        scores.add(-1f);

                        AudioPlayer player = new AudioPlayer(EnglishSelectReadActivity.this,
                                EnglishSelectReadActivity.this, indexNum, 1);
                        // All players share the single listen button as their control view.
                        player.setControlView(listenButton);
                        player.setProgressBar(new ProgressBar(EnglishSelectReadActivity.this));
                        players.add(player);
                    }

                    // showWords must run after contentText and wordItems are assigned, because it
                    // builds the text and the adapter from them.
                    showWords();
                    contentLayout.setVisibility(View.VISIBLE);
                    loadFailView.setVisibility(View.GONE);

                } else {
                    ToastUtils.showToast(EnglishSelectReadActivity.this, response.getMessage());
                }

            } else {
                ToastUtils.showErrorToast(EnglishSelectReadActivity.this);
            }
            // The loading dialog is hidden on every success outcome, including error codes.
            LoadingDialog.hide();
        }

        @Override
        public void onFailure() {
            LoadingDialog.hide();
            // On failure the screen switches to the load-fail view, whose reload button calls
            // onComplete again.
            onRefresh();
        }
    };

    /**
     * 请求服务器
     */
    private void onComplete() {
        // Shows the loading dialog and posts the book, unit and learn parameters; the reply
        // arrives in requestCallback, which hides the dialog again.
        LoadingDialog.show(this);
        requestParams = new HashMap<String, String>();
        requestParams.put("server_uuid", serverUuid);
        requestParams.put("book_id", bookId);
        requestParams.put("unit_id", unitId);
        requestParams.put("learn_type", learnType);
        requestParams.put("learn_id", learnId);
        RequestHelper.sendPostRequest(serverUrl + "/spr/mob/stu/english/getEnglishContent",
                requestParams, 94,
                EnglishSelectReadActivity.this, requestCallback);
    }

    /**
     * Only swaps the visible views; it sends no request itself.
     */
    private void onRefresh() {
        contentLayout.setVisibility(View.GONE);
        loadFailView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_select_read);
    }

    @Override
    protected void initViews() {
        // 适配
        ViewUtils.adaptLayout((RelativeLayout) findViewById(R.id.activity_select_read));
        // 绑定
        titleText = (TextView) findViewById(R.id.english_title_tv);
        backButton = (ImageView) findViewById(R.id.english_title_back);
        contentLayout = (RelativeLayout) findViewById(R.id.select_read_rl_alldata);
        loadFailView = findViewById(R.id.select_read_loadfail);
        reloadButton = (TypeFaceTextView) findViewById(R.id.include_english_loadfail_tv_reload);
        listenButton = (ImageView) findViewById(R.id.select_read_btn_listen);
        personImage = (ImageView) findViewById(R.id.select_read_word_person);
        wordText = (TextView) findViewById(R.id.select_read_tv_word);
        wordListView = (ListView) findViewById(R.id.select_read_lv_words);
        progressBar = (ProgressBar) findViewById(R.id.select_read_word_pb);
        completeButton = (ImageView) findViewById(R.id.select_read_btn_complete);
        // 初始化和事件响应
        initData();
        bindListeners();
        initPlayback();
    }

    private void initData() {
        // 初始化数据集合
        wordItems = new ArrayList<WordListInfo>();
        players = new ArrayList<AudioPlayer>();
        scores = new ArrayList<Float>();

        // 从全局变量取出服务器ServerUrl
        serverUrl = apiClient.getServiceUrl();
        // 取出ServerUuid值
        serverUuid = apiClient.getServiceUid();
        // 从Intent中获得上一页面所传参数
        Intent intent = getIntent();
        bookId = intent.getStringExtra(ParamKeys.BOOK_ID_3);
        unitId = intent.getStringExtra(ParamKeys.UNIT_ID_2);
        learnType = intent.getStringExtra(ParamKeys.LEARN_TYPE);
        learnId = intent.getStringExtra(ParamKeys.LEARN_ID);
        // targetScore defaults to 0 when the caller passes no star count.
        targetScore = intent.getIntExtra(ParamKeys.STAR_COUNT_2, 0);
        teacherSet = intent.getBooleanExtra("is_teacher_set", false);

        // 初始化语音图片集合
        recordFrames = new ArrayList<Integer>();
        recordFrames.add(R.drawable.select_read_record0);
        recordFrames.add(R.drawable.select_read_record1);
        recordFrames.add(R.drawable.select_read_record2);
        recordFrames.add(R.drawable.select_read_record3);
        recordFrames.add(R.drawable.select_read_record4);
        recordFrames.add(R.drawable.select_read_record5);
        recordFrames.add(R.drawable.select_read_record6);

        // 请求服务端数据
        if (networkAvailable) {
            onComplete();
        } else {
            onRefresh();
        }
    }

    private void bindListeners() {
        // The activity is the click listener for all four buttons, and onClick dispatches on the
        // view id.
        backButton.setOnClickListener(this);
        listenButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }

    /**
     * 播放器参数配置
     */
    private void initPlayback() {
        titleText.setText("选与读");
        progressBar.setMax(100);
        allDone = false;

        // 播放介绍语音
        soundPlayer = new SoundPlayer(this, R.raw.qxdczdsh);
        // The intro sound starts 200 ms after setup on a main-thread Handler; onPageStart stops it
        // as soon as a word is selected.
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                soundPlayer.play();
            }
        }, 200);
    }

    /**
     * 显示词列表
     */
    private void showWords() {
        // Every placeholder becomes an ellipsis for the initial display, so "@# is red." shows as
        // "… is red."; the adapter still gets the raw contentText with its placeholders.
        String shownText = contentText.replace(placeHolderMark, "…");
        wordText.setText(shownText);
        wordAdapter = new SelectReadAdapter(this, wordItems
                , apiClient.getServiceUid(), wordListView, contentText);
        wordListView.setAdapter(wordAdapter);
    }

    /**
     * 提交结果
     */
    private void submitResult() {
        // 将之前还未释放的播放器释放
        players.get(currentIndex).releasePlayer();
        listenButton.setImageResource(R.drawable.select_read_btn_normal);
        listenButton.setEnabled(false);

        // The level passed to the dialog is FormatUtil.averageLevel computed over all scores.
        EnglishDialogs.showEnglishFinishDialog(this, targetScore,
                FormatUtil.averageLevel(scores), new EnglishDialogs.EnglishDialogActionListener() {

                    @Override
                    public void onClose() {
                        finish();
                    }

                    // 重学
                    @Override
                    public void onRetry() {
                        // When the teacher set this task, a retry replaces targetScore with the
                        // level just achieved.
                        if (teacherSet) {
                            targetScore = FormatUtil.averageLevel(scores);
                        }

                        // 重置
                        currentIndex = -1;
                        listenButton.setImageResource(R.drawable.select_read_btn_normal);
                        progressBar.setProgress(0);
                        completeButton.setImageResource(R.drawable.english_uncomplete_progress_btn);
                        // 重置分数
                        for (int i = 0; i < wordItems.size(); i++) {
                            scores.set(i, -1f);
                        }

                        allDone = false;
                        // 禁用当前词列表
                        wordAdapter.release();
                        // 重新显示
                        showWords();
                    }
                });
    }

    /**
     * 更新进度
     */
    private void updateProgress() {

        // 计算有几个已经读过了的
        int progressValue = 0;
        // Counts words with a non-negative score, that is, words that have received a result.
        for (int i = 0; i < scores.size(); i++) {
            if (scores.get(i) >= 0) {
                progressValue++;
            }
        }
        Log.e("progressValue", "progressValue=" + progressValue);
        // 设置进度条
        int progess = (int) ((100.0 / scores.size()) * progressValue);
        if (progess + 1 < 100) {
            progressBar.setProgress(progess);
            progressBar.setSecondaryProgress(progess + 1);
        } else {
            progressBar.setProgress(progess);
            progressBar.setSecondaryProgress(0);
        }

        // 全部完成
        if (progressValue == scores.size()) {
            completeButton.setImageResource(R.drawable.english_complete_progress_btn);
            allDone = true;
        }
    }

    // 退出提示
    private void handleBack() {
        // With every word finished, back leaves at once. Otherwise a confirm dialog is shown,
        // where confirming runs finishAndSave and cancelling does nothing.
        if (allDone) {
            finish();
        } else {
            EnglishDialogs.showBackDialogDefault(this,
                    new EnglishDialogs.BackDialogListener() {

                        @Override
                        public void onConfirm() {
                            finishAndSave();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    /**
     * 停止播放、释放资源并退出
     */
    private void finishAndSave() {
        // Stops the intro sound, releases the active player and the adapter, and deletes the
        // recordings before finishing. currentIndex -1 and a null adapter are skipped.
        soundPlayer.stop();

        if (currentIndex != -1) {
            players.get(currentIndex).releasePlayer();
        }
        if (wordAdapter != null) {
            wordAdapter.release();
        }
        // 删除各单词的录音文件
        saveWords();
        finish();
    }

    /**
     * 删除各单词的录音文件
     */
    private void saveWords() {
        // Collects each word's id and deletes the matching recording files through SpeechRecorder;
        // nothing is saved here.
        ArrayList<String> deleteIds = new ArrayList<String>();
        for (int i = 0; i < wordItems.size(); i++) {
            deleteIds.add(wordItems.get(i).getWordId());
        }
        new SpeechRecorder().deleteFiles(deleteIds);
    }

    /**
     * Created with the activity on the main thread, so volume values sent from onSeek are applied
     * to the button on the UI thread.
     */
    Handler messageHandler2 = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 1 && isPlaying) {
                int volume = msg.arg1;
                updateVolumeIcon(volume);
            }
            return false;
        }
    });

    /* 更新音量提示图片 */
    public void updateVolumeIcon(int volume) {
        // With 7 frames each band is 100/7 ≈ 14.29 wide. For volume 30 the first frame whose bound
        // exceeds 30 is i = 2 (42.86). A volume of 100 or more matches no band and leaves the icon
        // unchanged.
        int size = recordFrames.size();
        for (int i = 0; i < size; i++) {
            if (volume < (100.0 / size) * (i + 1)) {
                listenButton.setImageResource(recordFrames.get(i));
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        // 交互
            case R.id.select_read_btn_listen:

                // 播放录音
                if (currentIndex >= 0 && scores.get(currentIndex) > 0) {
                    SpeechRecorder recorder = new SpeechRecorder();
                    String path = recorder.getFilePath(wordItems.get(currentIndex).getWordId());
                    AudioPlayer player = players.get(currentIndex);
                    player.play(path, 10, true, 0, 0);

                    // 播放动画
                    listenButton.setImageResource(R.drawable.select_read_listening);
                    // This cast requires select_read_listening to be an AnimationDrawable.
                    AnimationDrawable an = (AnimationDrawable) listenButton.getDrawable();
                    an.start();
                }
                break;

            // 完成按钮
            case R.id.select_read_btn_complete:
                // Tapping complete before every word has a score does nothing.
                if (allDone) {
                    submitResult();
                }
                break;

            // 重新加载
            case R.id.include_english_loadfail_tv_reload:

                onComplete();
                break;

            // 返回
            case R.id.english_title_back:
                handleBack();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key press is handled, with the same dialog as the title back button;
        // repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onSeek(int playerId, int volume) {
        // 更新音量的图标提示

        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = volume;
        messageHandler2.sendMessage(message);
    }

    @Override
    public void onSeekProgress(int i, int Second, int totalSecond) {

        // 换成正常图片
        listenButton.setImageResource(R.drawable.select_read_listen1);
    }

    @Override
    public void onPageText(int index, String text) {
        // SectionResult turns the result text into a score, which replaces the -1 at this word's
        // index before progress is recounted.
        SectionResult result = new SectionResult(text);
        double overallScore = result.getScore();

        scores.set(index, (float) overallScore);

        // 更新进度
        updateProgress();
    }

    /**
     * 选中一个单词
     * @param index 单词的索引
     */
    @Override
    public void onPageStart(int index) {

        // 停止播放语音
        if (soundPlayer != null) {
            soundPlayer.stop();
        }

        // 先前的释放
        if (currentIndex >= 0) {
            // Releases the previously selected word's player before switching; the -1 guard covers
            // the first selection.
            players.get(currentIndex).releasePlayer();
        }

        // 当前的
        currentIndex = index;
        // A score of exactly 0 disables the button, while -1 or a positive score enables it;
        // onClick still plays only for positive scores.
        if (scores.get(index) == 0) {
            listenButton.setImageResource(R.drawable.select_read_btn_normal);
            listenButton.setEnabled(false);
        } else {
            listenButton.setImageResource(R.drawable.select_read_listen1);
            listenButton.setEnabled(true);
        }

        // 更新文本（将本页应该显示的单词填充到文本中）
        String showString = "";
        if (contentText.startsWith(placeHolderMark)) {
            showString = contentText.replace(placeHolderMark, wordItems.get(index).getWord() + "\n");
        } else if (contentText.endsWith(placeHolderMark)) {
            showString = contentText.replace(placeHolderMark, "\n" + wordItems.get(index).getWord());
        } else {
            showString = contentText.replace(placeHolderMark, "\n" + wordItems.get(index).getWord() + "\n");
        }

        // 显示
        wordText.setText(showString);
        // 显示人物图片
        personImage.setVisibility(View.VISIBLE);
        String imageUrl = wordItems.get(index).getWordImg();
        // 设置图片
        if (FormatUtil.isBlankText(imageUrl)) {
            personImage.setImageResource(R.drawable.trans);
        } else {
            FormatUtil.displayImageWithMode(imageUrl, personImage, imageLoader, R.drawable.trans, R.drawable.trans);
        }
    }

    /**
     * 开始显示音量变化并释放当前播放器
     */
    @Override
    public void onPageEnd(int jumpPage) {
        // Turns on volume icon updates and releases the selected player. It relies on onPageStart
        // having set currentIndex first.
        isPlaying = true;
        players.get(currentIndex).releasePlayer();
    }

    @Override
    public void onPageSelected(int index) {
        // Turns volume icon updates off again and restores an enabled listen button.
        isPlaying = false;
        listenButton.setImageResource(R.drawable.select_read_listen1);
        listenButton.setEnabled(true);
    }
}
