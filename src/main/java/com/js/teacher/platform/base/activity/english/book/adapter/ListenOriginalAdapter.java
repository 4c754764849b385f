/*
 * Shows the sentences of a listening text as a list and plays the text's audio one sentence at a
 * time, colouring each row by its state: 0 not yet read, 2 being read, 1 read. scheduleHighlight
 * starts playback 500 ms later through the handler, which locks touch on the list, scrolls to the
 * top and plays the current sentence's time range. The AudioPlayer reports back through
 * onSeekProgress, which marks the finished sentence read and scrolls ahead. It then either points
 * the same player at the next sentence's range or, after the last sentence, releases the player
 * and unlocks the list. itemStates, textViews and currentIndex are the state these paths share.
 */
package com.js.teacher.platform.base.activity.english.book.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.english.book.listener.ProgressListener;
import com.js.teacher.platform.base.callback.SeekListener;
import com.js.teacher.platform.base.utils.AudioPlayer;
import com.js.teacher.platform.base.view.TypeFaceTextView;
import com.js.teacher.platform.model.SentencesListInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ListenOriginalAdapter extends BaseAdapter implements SeekListener {
    private Context context;
    private ArrayList<SentencesListInfo> items;
    private LayoutInflater inflater;
    /**
     * Maps row position to its state (0 unread, 2 being read, 1 read), and getView picks the text
     * colour from it.
     */
    private Map<Integer, Integer> itemStates;
    /**
     * Holds the last TextView that getView bound to each position, so a colour can change without
     * a full redraw.
     */
    private Map<Integer, TextView> textViews;
    private ListView listView;
    /**
     * The context cast to ProgressListener; it is told the sentence index each time a sentence
     * finishes.
     */
    private ProgressListener activity;
    private Timer timer;
    private TimerTask timerTask;
    private String text;

    private AudioPlayer speechHelper;
    /**
     * Index of the sentence the player is set to; it moves forward in onSeekProgress and goes back
     * to 0 after the last sentence.
     */
    private int currentIndex = 0;
    /**
     * Built without a Looper argument, so messages run on the thread that created the adapter;
     * what 1 starts playback, and what 2 marks sentence arg1 as read.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // A touch listener that returns true consumes every touch, so the list cannot be
                // scrolled by hand while sentences play; onSeekProgress swaps it for one that
                // returns false at the end.
                listView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                listView.smoothScrollToPosition(0);
                // A new Button and ProgressBar, never added to the screen, are handed to the
                // player before it plays.
                speechHelper.setControlView(new Button(context));
                speechHelper.setProgressBar(new ProgressBar(context));
                // Plays only when the text is not blank, from the current sentence's start time to
                // its end time in milliseconds.
                if (!FormatUtil.isBlankText(text))
                    speechHelper.play(text, 10, false,
                            parseTime(items.get(currentIndex).getAudioStartTime()),
                            parseTime(items.get(currentIndex).getAudioEndTime()));
                itemStates.put(
                        currentIndex, 2);
                // textViews only holds rows that were drawn; a row not bound by getView yet takes
                // its colour from itemStates when it is drawn.
                TextView currentView = textViews.get(currentIndex);
                if (currentView != null)
                    currentView.setTextColor(android.support.v4.content.ContextCompat.getColor(context,
                            R.color.color_ff8c00));
            } else if (msg.what == 2) {
                int index = msg.arg1;
                TextView readView = textViews.get(index);
                if (readView != null)
                    readView.setTextColor(
                            context.getResources().getColor(R.color.color_969696));
                itemStates.put(
                        index, 1);
            }
            return false;
        }
    });

    /**
     * The context must implement ProgressListener or the cast below throws ClassCastException;
     * every index of items starts in state 0.
     */
    public ListenOriginalAdapter(Context context, ArrayList<SentencesListInfo> items,
                                 String text, ListView listView) {
        super();
        this.context = context;
        this.items = items;
        this.text = text;
        this.listView = listView;
        activity = (ProgressListener) context;

        itemStates = new HashMap<>();
        textViews = new HashMap<>();
        speechHelper = new AudioPlayer(context, this, currentIndex, 3);
        // 初始值，设置为未阅读
        for (int i = 0; i < items.size(); i++) {
            itemStates.put(i, 0);
        }
    }

    /**
     * Turns "minutes:seconds" into milliseconds: "01:30" gives 60000 + 30000 = 90000. A part that
     * is not a whole number throws NumberFormatException, which is caught, and the method then
     * returns 0; text after a second colon is ignored.
     */
    public int parseTime(String time) {
        int progress = 0;
        try {
            String[] split = time.split(":");
            progress = 1000 * 60 * Integer.parseInt(split[0]) + 1000 * Integer.parseInt(split[1]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return progress;

    }

    /**
     * Puts every row back to state 0 and gives speechHelper a new AudioPlayer for the current
     * index; notifyDataSetChanged makes getView recolour the visible rows.
     */
    public void reset() {
        for (int i = 0; i < items.size(); i++) {
            speechHelper = new AudioPlayer(context, this, currentIndex, 3);
            // 初始值，设置为未阅读
            itemStates.put(i, 0);
        }
        notifyDataSetChanged();
    }

    /**
     * Called back by the AudioPlayer, and a percent of 0 is ignored. index is the sentence that
     * reported, and mediaPlayer equal to 3 is the case in which playback moves on.
     */
    @Override
    public void onSeekProgress(int index, int mediaPlayer, int percent) {
        if (percent != 0) {
            new Thread(new Runnable() {
                /**
                 * 当前索引标记已经阅读完成
                 */

                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.arg1 = index;
                    handler.sendMessage(msg);
                }
            }).start();

            // Scrolls two rows past the current one to keep the coming sentences in view, or to
            // the second-to-last row for the last sentence: with 10 items, currentIndex 4 scrolls
            // to 6 and currentIndex 9 scrolls to 8.
            if (currentIndex + 1 < items.size())
                listView.smoothScrollToPosition(currentIndex + 2);
            else
                listView.smoothScrollToPosition(items.size() - 2);

            if (mediaPlayer == 3) {
                // While sentences remain, the same player is given the next sentence's time range
                // and resumed rather than rebuilt.
                if (currentIndex < items.size() - 1) {
                    currentIndex += 1;
                    speechHelper.setControlView(new Button(context));
                    speechHelper.setProgressBar(new ProgressBar(context));
                    speechHelper.setItemIndex(currentIndex);
                    speechHelper.setStartTime(parseTime(
                            items.get(currentIndex).getAudioStartTime()));
                    speechHelper.setEndTime(parseTime(
                            items.get(currentIndex).getAudioEndTime()));
                    speechHelper.resetProgressRange();
                    speechHelper.resume();

                    // 更新当前索引的item状态并标记阅读状态
                    itemStates.put(
                            currentIndex, 2);
                    TextView currentView = textViews.get(currentIndex);
                    if (currentView != null)
                        currentView.setTextColor(android.support.v4.content.ContextCompat.getColor(context,
                                R.color.color_ff8c00));
                } else if (currentIndex == items.size() - 1) {
                    speechHelper.releasePlayer();
                    listView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                    currentIndex = 0;
                }
                // The activity hears of a finished sentence only in the mediaPlayer 3 case.
                activity.onProgress(index);
            }
        }
    }

    /**
     * The TimerTask runs on the Timer's thread and only posts message 1, so the list and player
     * are handled on the handler's thread.
     */
    public void scheduleHighlight() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(timerTask, 500);
    }

    /**
     * timer and timerTask are still null if scheduleHighlight was never called, hence the checks.
     */
    public void cancelSchedule() {
        speechHelper.releasePlayer();
        if (timer != null)
            timer.cancel();
        if (timerTask != null)
            timerTask.cancel();
    }

    public void pauseSpeech() {
        speechHelper.pause();
    }

    public void resumeSpeech() {
        speechHelper.resume();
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
     * Reuses the holder kept in a recycled row's tag, records the row's TextView in textViews and
     * colours it from itemStates.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OriginalItemHolder holder;
        if (convertView == null) {
            holder = new OriginalItemHolder();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_listen_original, null);
            LinearLayout root = (LinearLayout) convertView.findViewById(R.id.item_listen_original_root);
            ViewUtils.adaptLayout(root);
            holder.textView = (TypeFaceTextView) convertView
                    .findViewById(R.id.item_listen_original_tv);
            convertView.setTag(holder);
        } else {
            holder = (OriginalItemHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(position).getSentences());
        textViews.put(position, holder.textView);

        // 针对item的各种状态设置字体颜色
        // 未阅读
        if (itemStates.get(position) == 0) {
            holder.textView
                    .setTextColor(context.getResources().getColor(R.color.color_2d2d2d));
        }
        // 正在阅读
        else if (itemStates.get(position) == 2) {
            holder.textView
                    .setTextColor(context.getResources().getColor(R.color.color_ff8c00));
        }
        // 阅读完毕
        else {
            holder.textView
                    .setTextColor(context.getResources().getColor(R.color.color_969696));
        }
        return convertView;
    }

    class OriginalItemHolder {
        TypeFaceTextView textView;
    }

}
