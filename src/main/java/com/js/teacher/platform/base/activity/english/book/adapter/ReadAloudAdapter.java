/*
 * Runs a list of English sentences through two timed sequences and draws each row's state. In
 * playback, startReading triggers msgStartScroll, which locks list touches and plays each
 * sentence's audio with its row's progress bar, while onSeekProgress advances currentIndex until
 * the last row calls the activity's onComplete. In scoring, startProgressTimer sends msgProgress
 * every 100 ms from a timer thread, and onProgressMessage starts a SpeechRecorder per sentence,
 * fills its bar for an estimated duration, then stops it and advances currentPosition. getView
 * records each position's row views in maps the handler uses to recolor rows, and it draws the
 * star levels that onRecordFinished stores.
 */
package com.js.teacher.platform.base.activity.english.book.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.english.book.listener.CompletionListener;
import com.js.teacher.platform.base.activity.english.book.listener.RecordListener;
import com.js.teacher.platform.base.activity.english.book.listener.ScoreListener;
import com.js.teacher.platform.base.activity.english.book.manager.SpeechRecorder;
import com.js.teacher.platform.base.activity.english.book.result.SectionResult;
import com.js.teacher.platform.base.callback.SeekListener;
import com.js.teacher.platform.base.utils.AudioPlayer;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.TypeFaceTextView;
import com.js.teacher.platform.model.SentencesListInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ReadAloudAdapter extends BaseAdapter implements RecordListener, SeekListener {

    private Activity activity;

    private ListView listView;

    /**
     * Index of the sentence being played in playback mode, starting at the int default 0. It is
     * set to -1 when a run ends or stops, which startReading and pauseCurrentAudio treat as idle.
     */
    public int currentIndex;

    private boolean running;
    /**
     * Holds the activity itself, cast in the constructor, and is told when playback reaches the
     * last row or stops early.
     */
    private CompletionListener finishCallback;
    /**
     * getView fills these maps with the views last bound to each position. Handler code recolors
     * rows through them, so a row must have been bound before it can be highlighted.
     */
    private Map<Integer, TypeFaceTextView> textViews; // 题目列表
    /**
     * Holds one entry per sentence, built in the constructor, and getView shows it as the row's
     * text.
     */
    private Map<Integer, SpannableString> spannableTexts; // 高亮列表
    private Map<Integer, LinearLayout> rowLayouts;

    /**
     * Holds one recorder per sentence index; scoring mode calls startRecord and stopRecord on the
     * recorder at currentPosition.
     */
    private HashMap<Integer, SpeechRecorder> sectionPlayers = new HashMap<>();

    private LayoutInflater inflater;

    private ScoreListener listener;

    private ArrayList<SentencesListInfo> items;

    /**
     * Both stay null until startProgressTimer runs, so stopProgressTimer needs that call first.
     */
    private Timer progressTimer;
    private TimerTask progressTask;

    /**
     * Sentence index in scoring mode. It is set to -1 after the last sentence, and
     * startProgressTimer turns -1 back into 0.
     */
    private int currentPosition = 0;   // 记录当前句子
    /**
     * Duration in milliseconds from estimateDuration, also used as the progress bar's max, so the
     * bar's units are milliseconds.
     */
    private int maxProgress; // 记录最大进度值
    /**
     * Milliseconds elapsed in the current sentence; the handler adds 100 per timer tick.
     */
    private int currentProgress = 0;
    private ProgressBar currentProgressBar; // 记录当前进度条
    private Map<Integer, ProgressBar> progressBars; // 进度条集合
    /**
     * Last sentence whose start the handler applied. When it differs from currentPosition, the
     * timer and handler treat the sentence as new; -1 means none has started.
     */
    private int lastPosition = -1;

    /**
     * Codes for the handler's switch. Timer and worker threads send these instead of touching
     * views.
     */
    private final int msgProgress = 1; // 进度
    private final int msgEnableTouch = 2; // start touch
    private final int msgNotify = 3; // notify data set changed
    private final int msgStartScroll = 4; // 开始自动滚屏
    private final int msgPlayNext = 5; // 播放下一句

    /**
     * Holds one player per sentence index, built with this adapter; playback mode plays the one at
     * currentIndex.
     */
    public Map<Integer, AudioPlayer> progressPlayers;

    /**
     * State per sentence that getView maps to text color: 0 gives color_2d2d2d, 1 gives
     * color_969696, 2 gives color_ef7000.
     */
    private Map<Integer, Integer> states;

    /**
     * Star level per sentence. updateStars lights 1 to 5 stars and hides the group for any other
     * value, including the initial 0.
     */
    private Map<Integer, Integer> scores;

    /**
     * Given to each audio player as its control view when that sentence starts.
     */
    private ImageView speakerIcon;
    /**
     * Audio file path per sentence index, looked up when a sentence's audio is played.
     */
    private Map<Integer, String> audioPaths;

    /**
     * Needs the activity to implement CompletionListener and the book package's SeekListener, or
     * the casts throw ClassCastException. It fills keys 0 to items.size()-1 in every per-sentence
     * map, which later lookups by index rely on.
     */
    public ReadAloudAdapter(Activity activity, ScoreListener listener, ArrayList<SentencesListInfo> items, String bookId, ListView listView, ImageView iv) {
        this.activity = activity;
        this.listener = listener;
        this.items = items;
        this.finishCallback = (CompletionListener) activity;
        this.listView = listView;
        this.speakerIcon = iv;

        textViews = new HashMap<>();
        progressBars = new HashMap<>();
        spannableTexts = new HashMap<>();
        rowLayouts = new HashMap<>();
        progressPlayers = new HashMap<>();
        states = new HashMap<>();
        scores = new HashMap<>();
        for (int i = 0; i < items.size(); i++) { // 初始化评分器、高亮样式、分数
            SpeechRecorder speechRecorder = new SpeechRecorder(activity, bookId, items.get(i).getSentencesId(), items.get(i).getSentences(), i, i, this, 2);
            speechRecorder.setListener((com.js.teacher.platform.base.activity.english.book.listener.SeekListener) activity);
            sectionPlayers.put(i, speechRecorder);

            spannableTexts.put(i, new SpannableString(items.get(i).getSentences()));

            AudioPlayer audioPlayer = new AudioPlayer(activity, this, i, 3);
            progressPlayers.put(i, audioPlayer);

            states.put(i, 0); // 0 初始, 1 评分完成, 2 正在评分

            scores.put(i, 0); // 初始分数设为0
        }
        // This recorder, built with the no-argument constructor, is used only to build the path
        // map.
        SpeechRecorder speechRecorder2 = new SpeechRecorder();
        audioPaths = speechRecorder2.buildPathMap(items);


    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
     * view changes in handleMessage run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgProgress:
                    onProgressMessage(msg);
                    break;
                case msgEnableTouch: // 允许触摸列表

                    // A listener that returns false leaves touches to the ListView, so the user
                    // can scroll again.
                    listView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                    break;

                case msgNotify: // 刷新

                    notifyDataSetChanged();
                    break;
                case msgStartScroll:

                    // Returning true consumes every touch, so the list cannot be scrolled by hand
                    // while it plays.
                    listView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

                    if (currentIndex == 0) { // 重置滚动到顶端
                        listView.smoothScrollToPosition(0);
                    }
                    // Polls every 10 ms on its own timer thread. For index 0 it waits until the
                    // list is at its top; for any other index it fires on the first run. cancel()
                    // stops the task after one msgPlayNext, so only one sentence starts.
                    Timer checkTimer = new Timer();
                    checkTimer.schedule(new TimerTask() { // 每10ms 检查是否到顶，然后发msgPlayNext 播放
                        @Override
                        public void run() {
                            if (currentIndex != 0 || (currentIndex == 0) && isListAtTop(listView)) {
                                handler.sendEmptyMessage(msgPlayNext);
                                cancel();
                            }
                        }
                    }, 0, 10);
                    break;
                case msgPlayNext: // 播放下一句

                    // Starts currentIndex's audio with its row's bar and highlight. onSeekProgress
                    // starts the later rows.
                    AudioPlayer audioPlayer = progressPlayers.get(currentIndex);
                    audioPlayer.setControlView(speakerIcon);

                    ProgressBar pb = progressBars.get(currentIndex);
                    pb.setVisibility(View.VISIBLE);
                    audioPlayer.setProgressBar(pb);

                    audioPlayer.play(audioPaths.get(currentIndex), 10, true, 0, 0);
                    rowLayouts.get(currentIndex).setBackgroundColor(activity.getResources().getColor(R.color.color_white)); // 获得焦点后的背景色
                    states.put(currentIndex, 2); // 更改状态为正在评分
                    textViews.get(currentIndex).setTextColor(activity.getResources().getColor(R.color.color_ef7000)); // 当前句子更改颜色

                    break;

            }
        }
    };

    /**
     * Runs on the handler's thread for each 100 ms tick. arg1 is the sentence index and arg2 the
     * elapsed time before this tick. obj carries the duration only on the first message of a
     * sentence, and later ticks reuse maxProgress.
     */
    private void onProgressMessage(Message msg) {
        currentPosition = msg.arg1;	//当前的题目
        currentProgress = msg.arg2;   // 当前进度值
        // Example: a 10-character sentence gets maxProgress 2000. The first message sets 100, and
        // the twentieth reaches 2000 and ends the sentence.
        currentProgress += 100;  // 每次进度增加100毫秒
        // Runs once per sentence because lastPosition is updated at once, and that update is what
        // moves the timer from its start branch to its tick branch.
        if (lastPosition != currentPosition) {  // 句子改变时进这里
            lastPosition = currentPosition;
            sectionPlayers.get(currentPosition).startRecord(); // 开始评分
            listener.onStatus(currentPosition);
            // Keeps two rows below the current one in view, clamped to the last row.
            if (currentPosition + 2 < items.size()) { // 向上移动2个元素
                listView.smoothScrollToPosition(currentPosition + 2);
            } else {
                listView.smoothScrollToPosition(items.size() - 1);
            }
            notifyDataSetChanged();  // 通知刷新数据
            rowLayouts.get(currentPosition).setBackgroundColor(activity.getResources().getColor(R.color.color_white)); // 获得焦点后的背景色
            states.put(currentPosition, 2); // 更改状态为正在评分
            textViews.get(currentPosition).setTextColor(activity.getResources().getColor(R.color.color_ef7000)); // 当前句子更改颜色

            LogUtil.logTagged("reset", "start***************" + currentProgress );
            currentProgressBar = progressBars.get(currentPosition); // 获得currentPosition对应的进度条

            // Only the timer's start-branch message carries obj, and only that message reaches
            // this branch.
            maxProgress = (int) msg.obj;
            currentProgressBar.setVisibility(View.VISIBLE);
            currentProgressBar.setMax(maxProgress);

            // Hides and clears the previous sentence's bar; index 0 has no previous bar.
            if (currentPosition != 0) { // 非开头
                ProgressBar pb = progressBars.get(currentPosition - 1); // 上一个进度条
                pb.setVisibility(View.GONE); // 隐藏上一个进度条
                pb.setProgress(0); // 上一个进度条清零
            }

        }
        // Sentence time is used up: stop recording, gray the row and move on.
        if (currentProgress >= maxProgress) { // 进度条结束

            // stop recognize speech
            sectionPlayers.get(currentPosition).stopRecord();
            LogUtil.logTagged("stop", "end@@@@@@@@@@@@@" + currentPosition);

            rowLayouts.get(currentPosition).setBackgroundColor(activity.getResources().getColor(R.color.color_ffffec));
            states.put(currentPosition, 1); // 更改状态为评分完成
            textViews.get(currentPosition).setTextColor(activity.getResources().getColor(R.color.color_969696));// 更改文字颜色为灰色

            // Advancing here makes the timer's next tick see a new index and start the next
            // sentence after its 3 s pause.
            currentPosition++;
            currentProgress = 0; // 恢复currentProgress默认值
            currentProgressBar.setProgress(maxProgress);
            // Past the last sentence: hide the bar, unlock touches later and stop the timer.
            if (currentPosition >= items.size()) { // 全部读完

                currentProgressBar.setVisibility(View.GONE);

                currentProgressBar.setProgress(0);

                // restore all
                // 3s wait
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits on a separate thread so the handler is not blocked, then
                            // unlocks the list through msgEnableTouch 3 s later.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(msgEnableTouch);
                    }
                }).start();
                stopProgressTimer();
                // Resetting to -1 lets startProgressTimer restart from sentence 0 next time.
                currentPosition = -1;
                lastPosition = -1;
                currentProgress = 0;
            }
        } else {
            currentProgressBar.setProgress(currentProgress); // 改变currentPosition对应的进度条
        }
    }




    /**
     * Set while a sentence's start message is sent but not yet applied by the handler, so later
     * ticks don't send a second start for it. The first tick after lastPosition catches up clears
     * it.
     */
    private Boolean busy = false;
    /**
     * Locks list touches and schedules the scoring ticks.
     */
    public void startProgressTimer() {

        if (currentPosition == -1) {
            currentPosition = 0;
        }

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                if (currentPosition == items.size()) {
                    cancel();
                } else if(currentPosition != lastPosition){
                    if(busy){
                        return;
                    }
                    try {
                        busy = true;

                        // Every sentence but the first waits 3 s before it starts. java.util.Timer
                        // runs its tasks on one thread, so this sleep also holds back the
                        // following ticks.
                        if(currentPosition != 0){
                            Thread.sleep(3000);
                        }

                        maxProgress = estimateDuration((items.get(currentPosition).getSentences()));  //获取当前句子的最大时间
                        LogUtil.logTagged("mCurrentMaxProgress","mCurrentMaxProgress:"+maxProgress);
                        Message msg = Message.obtain();
                        msg.what = msgProgress;
                        msg.arg1 = currentPosition;
                        msg.arg2 = currentProgress;
                        msg.obj = maxProgress;
                        handler.sendMessage(msg);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else{
                    busy = false;
                    Message msg = Message.obtain();
                    msg.what = msgProgress;
                    msg.arg1 = currentPosition;
                    msg.arg2 = currentProgress;
                    handler.sendMessage(msg);
                }
            }
        };
        // The 100 ms period matches the 100 ms the handler adds per tick.
        progressTimer.schedule(progressTask, 0, 100);
    }



    public void stopProgressTimer() {
        progressTimer.cancel();
        progressTask.cancel();
    }



    /**
     * Converts -1 to 0 so a finished run restarts from the top. resetStates runs at once, while
     * the scroll and play start 500 ms later on the handler.
     */
    public void startReading() {
        if (currentIndex == -1) {
            currentIndex = 0;
        }
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(msgStartScroll);
            }
        }, 500); // 延迟500毫秒开始滚动

        resetStates();

    }

    /**
     * Does nothing while playback is idle at -1.
     */
    public void pauseCurrentAudio() {

        if (currentIndex != -1) {
            progressPlayers.get(currentIndex).pause();
        }

    }

    /**
     * 释放播放器资源
     */
    public void releaseAudio() {
        // Walks indices 0 to size-1, which match the keys the constructor put.
        for (int i = 0; i < progressPlayers.size(); i++) {
            progressPlayers.get(i).releasePlayer();
        }
    }

    /**
     * Example: score 3 lights star1 to star3 and grays star4 and star5.
     */
    private void updateStars(ViewHolder holder, int score, int position) {

        holder.starGroup.setVisibility(View.VISIBLE);

        if (score == 5) {
            holder.star1.setBackgroundResource(R.drawable.english_mode_star);
            holder.star2.setBackgroundResource(R.drawable.english_mode_star);
            holder.star3.setBackgroundResource(R.drawable.english_mode_star);
            holder.star4.setBackgroundResource(R.drawable.english_mode_star);
            holder.star5.setBackgroundResource(R.drawable.english_mode_star);
        } else if (score == 4) {
            holder.star1.setBackgroundResource(R.drawable.english_mode_star);
            holder.star2.setBackgroundResource(R.drawable.english_mode_star);
            holder.star3.setBackgroundResource(R.drawable.english_mode_star);
            holder.star4.setBackgroundResource(R.drawable.english_mode_star);
            holder.star5.setBackgroundResource(R.drawable.english_mode_star_gray);
        } else if (score == 3) {
            holder.star1.setBackgroundResource(R.drawable.english_mode_star);
            holder.star2.setBackgroundResource(R.drawable.english_mode_star);
            holder.star3.setBackgroundResource(R.drawable.english_mode_star);
            holder.star4.setBackgroundResource(R.drawable.english_mode_star_gray);
            holder.star5.setBackgroundResource(R.drawable.english_mode_star_gray);
        } else if (score == 2) {
            holder.star1.setBackgroundResource(R.drawable.english_mode_star);
            holder.star2.setBackgroundResource(R.drawable.english_mode_star);
            holder.star3.setBackgroundResource(R.drawable.english_mode_star_gray);
            holder.star4.setBackgroundResource(R.drawable.english_mode_star_gray);
            holder.star5.setBackgroundResource(R.drawable.english_mode_star_gray);
        } else if (score == 1) {
            holder.star1.setBackgroundResource(R.drawable.english_mode_star);
            holder.star2.setBackgroundResource(R.drawable.english_mode_star_gray);
            holder.star3.setBackgroundResource(R.drawable.english_mode_star_gray);
            holder.star4.setBackgroundResource(R.drawable.english_mode_star_gray);
            holder.star5.setBackgroundResource(R.drawable.english_mode_star_gray);
        } else if (position == items.size() - 1) {
            holder.starGroup.setVisibility(View.INVISIBLE); // 最后一个元素不显示星星
        } else {
            holder.starGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Resets only positions after currentIndex. textViews holds only rows getView has bound, and
     * unbound rows take their color from states when getView binds them.
     */
    private void resetStates() {

        for (int i = 0; i < states.size(); i++) {
            if (i > currentIndex) {
                states.put(i, 0);
            }
        }

        for (int i = 0; i < textViews.size(); i++) {
            if (i > currentIndex) {
                textViews.get(i).setTextColor(activity.getResources().getColor(R.color.color_2d2d2d));
            }
        }

    }

    /**
     * Releases the SpeechRecorder at currentPosition; does nothing while currentPosition is -1.
     */
    public void playCurrentSection() {

        if (currentPosition >= 0) {
            if (sectionPlayers != null) {
                SpeechRecorder player = sectionPlayers.get(currentPosition);
                if (player != null) {
                    player.release();
                }
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the ViewHolder stored on convertView when one is given; otherwise inflates
     * item_read_aloud and caches its views.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.item_read_aloud, null);

            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.item_read_aloud_root);
            ViewUtils.adaptLayout(holder.rootLayout);

            holder.textView = (TypeFaceTextView) convertView.findViewById(R.id.item_read_aloud_tv);

            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_read_aloud_pb);

            holder.star1 = (ImageView) convertView.findViewById(R.id.item_english_aloud_star1);
            holder.star2 = (ImageView) convertView.findViewById(R.id.item_english_aloud_star2);
            holder.star3 = (ImageView) convertView.findViewById(R.id.item_english_aloud_star3);
            holder.star4 = (ImageView) convertView.findViewById(R.id.item_english_aloud_star4);
            holder.star5 = (ImageView) convertView.findViewById(R.id.item_english_aloud_star5);

            holder.starGroup = (LinearLayout) convertView.findViewById(R.id.item_english_aloud_ll_star_group);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Points the maps at the views now showing this position, so later highlighting reaches
        // the visible row.
        rowLayouts.put(position, holder.rootLayout);
        textViews.put(position, holder.textView);
        progressBars.put(position, holder.progressBar);

        holder.textView.setText(spannableTexts.get(position));
        updateStars(holder, scores.get(position), position);

        // Rebinding colors the text from states, so a recycled row shows its current state.
        if (states.get(position) == 0) {
            holder.textView.setTextColor(activity.getResources().getColor(R.color.color_2d2d2d));
        } else if (states.get(position) == 1) {
            holder.textView.setTextColor(activity.getResources().getColor(R.color.color_969696));
        } else if (states.get(position) == 2) {
            holder.textView.setTextColor(activity.getResources().getColor(R.color.color_ef7000));
        }

        return convertView;
    }

    /**
     * Caches a row's views so findViewById runs once per inflated row.
     */
    class ViewHolder {

        ImageView star1;
        ImageView star2;
        ImageView star3;
        ImageView star4;
        ImageView star5;

        TypeFaceTextView textView;

        ProgressBar progressBar;

        LinearLayout rootLayout;

        LinearLayout starGroup;
    }

    /**
     * 列表是否已滚动到顶端
     */
    public boolean isListAtTop(ListView view) {
        // True only when row 0 is the first visible row and its top edge sits at the list's top,
        // meaning the list is fully scrolled up.
        int index = view.getFirstVisiblePosition();
        return index == 0 && view.getChildAt(0).getTop() == 0;
    }

    /**
     * 自动滚屏, 播放下一句
     */
    @Override
    public void onSeekProgress(int position, int type, int complete) {

        // complete == 1 continues the run, and any other value ends it at once: touches are
        // unlocked, currentIndex becomes -1 and the activity is told. Only type 3, the type each
        // AudioPlayer here is built with, advances or finishes rows.
        if (complete == 1) {

            progressBars.get(currentIndex).setVisibility(View.GONE);

            // Scrolls two rows past the current one while a next row exists; otherwise scrolls to
            // the second-to-last row.
            if (currentIndex + 1 < items.size()) {
                listView.smoothScrollToPosition(currentIndex + 2);
            } else {
                listView.smoothScrollToPosition(items.size() - 2);
            }

            // Grays the finished row, then starts the next one the same way msgPlayNext does.
            if ((type == 3) && currentIndex < items.size() - 1) {
                rowLayouts.get(currentIndex).setBackgroundColor(activity.getResources().getColor(R.color.color_ffffec));
                states.put(currentIndex, 1); // 更改状态为评分完成
                textViews.get(currentIndex).setTextColor(activity.getResources().getColor(R.color.color_969696));

                currentIndex++;
                AudioPlayer audioPlayer = progressPlayers.get(currentIndex);
                audioPlayer.setControlView(speakerIcon);

                ProgressBar pb = progressBars.get(currentIndex);
                pb.setVisibility(View.VISIBLE);
                audioPlayer.setProgressBar(pb);

                audioPlayer.play(audioPaths.get(currentIndex), 10, true, 0, 0);

                rowLayouts.get(currentIndex).setBackgroundColor(activity.getResources().getColor(R.color.color_white)); // 获得焦点后的背景色
                states.put(currentIndex, 2); // 更改状态为正在评分
                textViews.get(currentIndex).setTextColor(activity.getResources().getColor(R.color.color_ef7000)); // 当前句子更改颜色
            } else if ((type == 3) && currentIndex == items.size() - 1) { // 处在最后一个元素

                rowLayouts.get(currentIndex).setBackgroundColor(activity.getResources().getColor(R.color.color_ffffec));
                states.put(currentIndex, 1); // 更改状态为评分完成
                textViews.get(currentIndex).setTextColor(activity.getResources().getColor(R.color.color_969696));
                listView.setOnTouchListener(new View.OnTouchListener() { // 解禁列表操作
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                currentIndex = -1; // 赋初始值
                finishCallback.onComplete();
            }
        } else {
            // 解禁列表操作
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            currentIndex = -1; // 赋初始值
            finishCallback.onComplete();
        }

    }

    /**
     * Turns the result into a score and a star level and stores it. The refresh is sent from a new
     * thread to the handler, so notifyDataSetChanged runs on the handler's thread. The msgNotify
     * case only refreshes and ignores arg1 and obj.
     */
    @Override
    public void onRecordFinished(int status, int position, final String result) {

        LogUtil.log("mSectionPosition:" + position + " result:" + result);

        final SectionResult sectionResult = new SectionResult(result);
        final double score = sectionResult.getScore();
        final int stars = FormatUtil.scoreToLevel((float) score);
        final int sectionPosition = position;

        scores.put(sectionPosition, stars);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = msgNotify;
                msg.arg1 = sectionPosition;
                msg.obj = score;
                handler.sendMessage(msg);

            }
        }).start();

        listener.onScore(position, result);
    }

    /**
     * Aborts scoring: stops the timer, releases the recorder that failed, clears lastPosition and
     * progress, unlocks the list and shows the error text. currentPosition is kept, so the next
     * startProgressTimer begins at that sentence.
     */
    @Override
    public void onRecordError(int status, int position, int error) {

        String errorMessage = SpeechRecorder.getErrorMessage(error);
        stopProgressTimer();
        sectionPlayers.get(position).release();
        lastPosition = -1;
        currentProgress = 0;
        handler.sendEmptyMessage(msgEnableTouch);
        ToastUtils.showToast(activity, errorMessage);
    }

    /**
     * 估算句子的朗读时长(毫秒), 最少1200毫秒
     */
    public int estimateDuration(String sentence) {
        // Allows 200 ms per character, spaces and punctuation included, with 1200 ms as the floor.
        // Example: a 5-character sentence gives 1000, which is raised to 1200; a 12-character one
        // gives 2400.
        int actualMilliSeconds = 1200; // 最短时长1.2秒
        int estimatedMilliSeconds = sentence.length() * 200; // 每个字符估计200毫秒

        if (estimatedMilliSeconds >= actualMilliSeconds) {
            return estimatedMilliSeconds;
        } else {
            return actualMilliSeconds;
        }
    }

    /**
     * Scoring-mode index; -1 between runs.
     */
    public int getCurrentPosition(){
        return currentPosition;
    }
    /**
     * Playback-mode index; -1 when idle.
     */
    public int getCurrentIndex(){
        return currentIndex;
    }
}
