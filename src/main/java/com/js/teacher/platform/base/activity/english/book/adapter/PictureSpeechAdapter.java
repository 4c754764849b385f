/*
 * Shows exercise entries as rows with a text, a reading icon, a progress bar and five stars, laid
 * out by each entry's play mode and star count. For a row in mode 3 it drives a timed progress
 * bar. getView schedules a one-shot ProgressTask, the task adds 2 to elapsed on the Timer thread
 * and posts it to progressHandler, and the handler sets the bar and calls notifyDataSetChanged,
 * which runs getView again and schedules the next step. The loop ends when elapsed reaches 102,
 * and completionHandler then gets message 8. elapsed, timer, timerTask and progressBars are shared
 * across these calls.
 */
package com.js.teacher.platform.base.activity.english.book.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.ExerciseInfo2;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 图片语音适配器
 */
public class PictureSpeechAdapter extends BaseAdapter {
    private ArrayList<ExerciseInfo2> items;
    private Context context;
    /**
     * Holds the ProgressBar last bound to each position in getView; progressHandler looks a bar up
     * here by the index the task carries.
     */
    private Map<Integer, ProgressBar> progressBars;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * The progress value sent in arg2, in steps of 2; it goes back to 0 whenever a row in mode 2
     * is drawn.
     */
    private int elapsed = 0;
    /**
     * Set through setCompletionHandler; it receives message 8 when a progress run reaches 102.
     */
    private Handler completionHandler;
    /**
     * Uses the Looper of the thread that created the adapter, so bar updates and
     * notifyDataSetChanged run there rather than on the Timer thread.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int progress = msg.arg2;
                    // At 102 the run is over, after 51 steps of 2 from 0. The completion message
                    // goes out only while a timer is set, and cancelTimer then clears it.
                    if (progress == 102) {
                        if (completionHandler != null && timer != null) {
                            LogUtil.log("mProgressLength:" + progress);
                            completionHandler.sendEmptyMessage(8);
                        }
                        cancelTimer();
                    } else if (progress < 102) {
                        int index = msg.arg1;
                        // The bar must have been recorded by getView for this index before the
                        // message arrives.
                        progressBars.get(index).setProgress(progress);
                        notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * A null list is replaced by an empty one so getCount can return 0.
     */
    public PictureSpeechAdapter(Context context, ArrayList<ExerciseInfo2> items) {
        this.context = context;
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<ExerciseInfo2>();
        }
        progressBars = new HashMap<Integer, ProgressBar>();
    }

    /**
     * Estimates a reading time of 200 ms per character with a floor of 2000 ms, and blank text
     * gets 2000: ten characters give 2000 and twenty give 4000.
     */
    private int estimateDuration(String content) {
        int duration = 2000;
        if (!FormatUtil.isBlankText(content)) {
            duration = content.length()
                    * 200;
            if (duration < 2000) {
                duration = 2000;
            }
        }
        return duration;
    }

    /**
     * Cancels and clears both, so the timer != null check in progressHandler sees that no run is
     * going.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void setCompletionHandler(Handler completionHandler) {
        this.completionHandler = completionHandler;
    }

    /**
     * Unlike the constructor, a null list is stored as given, and no redraw is requested.
     */
    public void setItems(ArrayList<ExerciseInfo2> items) {
        this.items = items;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpeechHolder holder;
        if (convertView == null) {
            holder = new SpeechHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_picture_speech_content, null);
            RelativeLayout root = (RelativeLayout) convertView.findViewById(R.id.rl_item_picture_speech_root);
            ViewUtils.adaptLayout(root);
            holder.readingIcon = (ImageView) convertView
                    .findViewById(R.id.iv_item_picture_speech_reading);
            holder.contentText = (TextView) convertView
                    .findViewById(R.id.tv_item_picture_speech_content);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.pb_item_picture_speech_progress);
            holder.starGroup = (LinearLayout) convertView
                    .findViewById(R.id.ll_item_picture_speech_star_group);
            holder.star1 = (ImageView) convertView
                    .findViewById(R.id.iv_item_picture_speech_star1);
            holder.star2 = (ImageView) convertView
                    .findViewById(R.id.iv_item_picture_speech_star2);
            holder.star3 = (ImageView) convertView
                    .findViewById(R.id.iv_item_picture_speech_star3);
            holder.star4 = (ImageView) convertView
                    .findViewById(R.id.iv_item_picture_speech_star4);
            holder.star5 = (ImageView) convertView
                    .findViewById(R.id.iv_item_picture_speech_star5);
            convertView.setTag(holder);
        } else {
            holder = (SpeechHolder) convertView.getTag();
        }
        // The text is the id when the repeat count is exactly 1 and the name otherwise; blank text
        // shows as empty.
        String content = "";
        if (items.get(position).getRepeatCount() == 1) {
            content = items.get(position).getId();
        } else {
            content = items.get(position).getName();
        }
        if (FormatUtil.isBlankText(content)) {
            content = "";
        }
        holder.contentText.setText(content);
        // Keeps this row's bar so progressHandler can reach it by position.
        progressBars.put(position, holder.progressBar);
        switch (items.get(position).getPlayMode()) {
            // Modes 0 and 6 draw alike: grey text with the stars shown.
            case 0:
                holder.contentText.setTextColor(android.support.v4.content.ContextCompat.getColor(context,
                        R.color.color_969696));
                holder.readingIcon.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.starGroup.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.contentText.setTextColor(android.support.v4.content.ContextCompat.getColor(context,
                        R.color.color_1a1a1a));
                holder.readingIcon.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.starGroup.setVisibility(View.GONE);
                holder.progressBar.setProgress(0);
                break;
            case 6:
                holder.contentText.setTextColor(android.support.v4.content.ContextCompat.getColor(context,
                        R.color.color_969696));
                holder.readingIcon.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.starGroup.setVisibility(View.VISIBLE);
                break;
            // Mode 2 is orange with the reading icon, and drawing it resets elapsed so the next
            // mode 3 run starts from 0.
            case 2:
                holder.contentText.setTextColor(android.support.v4.content.ContextCompat.getColor(context,
                        R.color.color_ff8c00));
                holder.readingIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.starGroup.setVisibility(View.GONE);
                elapsed = 0;
                holder.progressBar.setProgress(0);
                break;
            case 5:
                holder.contentText.setTextColor(android.support.v4.content.ContextCompat.getColor(context,
                        R.color.color_ff8c00));
                holder.readingIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.starGroup.setVisibility(View.VISIBLE);
                break;
            case 3:
                // The step delay is the estimated duration over 50. An id of 20 characters gives
                // 4000 / 50 = 80 ms, so the 51 steps to 102 take about 4080 ms. The estimate uses
                // the id even when the name is shown.
                int mProgressLength = this.estimateDuration(items.get(position).getId()) / 50;
                holder.contentText.setTextColor(android.support.v4.content.ContextCompat.getColor(context,
                        R.color.color_ff8c00));
                holder.readingIcon.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.starGroup.setVisibility(View.GONE);
                // 每次刷新都重新调度一次，推进进度条
                cancelTimer();
                timer = new Timer();
                timerTask = new ProgressTask(position);
                timer.schedule(timerTask, mProgressLength);
                break;
            // Mode 4 is dark text with the stars shown, while mode 1 is dark text without them and
            // with the bar reset to 0.
            case 4:
                holder.contentText.setTextColor(android.support.v4.content.ContextCompat.getColor(context,
                        R.color.color_1a1a1a));
                holder.readingIcon.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.starGroup.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // getProgress gives the number of stars lit from the left, so 3 lights the first three;
        // any value outside 1 to 5 shows all five grey.
        switch (items.get(position).getProgress()) {
            case 1:
                holder.star1.setBackgroundResource(R.drawable.english_mode_star);
                holder.star2.setBackgroundResource(R.drawable.english_mode_star_gray);
                holder.star3.setBackgroundResource(R.drawable.english_mode_star_gray);
                holder.star4.setBackgroundResource(R.drawable.english_mode_star_gray);
                holder.star5.setBackgroundResource(R.drawable.english_mode_star_gray);
                break;
            case 2:
                holder.star1.setBackgroundResource(R.drawable.english_mode_star);
                holder.star2.setBackgroundResource(R.drawable.english_mode_star);
                holder.star3.setBackgroundResource(R.drawable.english_mode_star_gray);
                holder.star4.setBackgroundResource(R.drawable.english_mode_star_gray);
                holder.star5.setBackgroundResource(R.drawable.english_mode_star_gray);
                break;
            case 3:
                holder.star1.setBackgroundResource(R.drawable.english_mode_star);
                holder.star2.setBackgroundResource(R.drawable.english_mode_star);
                holder.star3.setBackgroundResource(R.drawable.english_mode_star);
                holder.star4.setBackgroundResource(R.drawable.english_mode_star_gray);
                holder.star5.setBackgroundResource(R.drawable.english_mode_star_gray);
                break;
            case 4:
                holder.star1.setBackgroundResource(R.drawable.english_mode_star);
                holder.star2.setBackgroundResource(R.drawable.english_mode_star);
                holder.star3.setBackgroundResource(R.drawable.english_mode_star);
                holder.star4.setBackgroundResource(R.drawable.english_mode_star);
                holder.star5.setBackgroundResource(R.drawable.english_mode_star_gray);
                break;
            case 5:
                holder.star1.setBackgroundResource(R.drawable.english_mode_star);
                holder.star2.setBackgroundResource(R.drawable.english_mode_star);
                holder.star3.setBackgroundResource(R.drawable.english_mode_star);
                holder.star4.setBackgroundResource(R.drawable.english_mode_star);
                holder.star5.setBackgroundResource(R.drawable.english_mode_star);
                break;
            default:
                holder.star1.setBackgroundResource(R.drawable.english_mode_star_gray);
                holder.star2.setBackgroundResource(R.drawable.english_mode_star_gray);
                holder.star3.setBackgroundResource(R.drawable.english_mode_star_gray);
                holder.star4.setBackgroundResource(R.drawable.english_mode_star_gray);
                holder.star5.setBackgroundResource(R.drawable.english_mode_star_gray);
                break;
        }
        return convertView;
    }

    class SpeechHolder {
        ImageView readingIcon;
        TextView contentText;
        ProgressBar progressBar;
        LinearLayout starGroup;
        ImageView star1;
        ImageView star2;
        ImageView star3;
        ImageView star4;
        ImageView star5;
    }

    /**
     * A one-shot step scheduled by getView; it carries the row position so the handler updates the
     * right bar.
     */
    class ProgressTask extends TimerTask {

        private int index;

        public ProgressTask(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            // Runs on the Timer thread; the new value reaches the handler inside the message.
            elapsed = elapsed + 2;
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = index;
            msg.arg2 = elapsed;
            progressHandler.sendMessage(msg);
        }

    }
}
