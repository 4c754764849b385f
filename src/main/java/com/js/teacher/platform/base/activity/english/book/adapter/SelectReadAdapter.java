/*
 * Drives a ListView of words that the user picks, hears a start cue for, reads aloud and is scored
 * on with one to five stars. Each row's look comes from per-position maps filled in the
 * constructor (word state, clickability, five star pairs, completion), and each position has its
 * own SpeechRecorder. getView reads these maps, and every change writes to the maps and then calls
 * notifyDataSetChanged. A first tap selects a word and builds currentText from the template. A
 * second tap plays the start sound; when it finishes, a message starts recording, the recording
 * look appears after 500 ms, and a stop is scheduled after a delay based on text length. The
 * recorder then calls onRecordFinished or onRecordError, which set the stars and return the row to
 * its ready state through startRecording.
 */
package com.js.teacher.platform.base.activity.english.book.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.activity.english.book.listener.PageListener;
import com.js.teacher.platform.base.activity.english.book.listener.RecordListener;
import com.js.teacher.platform.base.activity.english.book.listener.SeekListener;
import com.js.teacher.platform.base.activity.english.book.manager.SoundPlayer;
import com.js.teacher.platform.base.activity.english.book.manager.SpeechRecorder;
import com.js.teacher.platform.base.activity.english.book.result.BooleanPair;
import com.js.teacher.platform.base.activity.english.book.result.SectionResult;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.TypeFaceTextView;
import com.js.teacher.platform.model.WordListInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选词跟读列表适配器
 */
public class SelectReadAdapter extends BaseAdapter implements RecordListener {
    /**
     * Host screen; the constructor also casts it to PageListener and SeekListener, and it supplies
     * the toast context, sounds and inflater.
     */
    private Activity activity;
    private ArrayList<WordListInfo> items;
    private LayoutInflater inflater;
    // 测评选择跟读单词布局
    public Map<Integer,Integer> wordStates;
    //　测评选择跟读单词星星布局
    private HashMap<Integer,BooleanPair> star1States;
    /**
     * In each of the five star maps, first means the star is shown and second means it is lit;
     * updateStars turns them into visibility and image.
     */
    private HashMap<Integer,BooleanPair> star2States;
    private HashMap<Integer,BooleanPair> star3States;
    private HashMap<Integer,BooleanPair> star4States;
    private HashMap<Integer,BooleanPair> star5States;
    //　标记完成状态
    private  HashMap<Integer, Boolean> completed ;
    //　录音对象
    private HashMap<Integer, SpeechRecorder> recorders = new HashMap<Integer, SpeechRecorder>();
    /**
     * Marker in the template that is replaced by the selected word to build currentText.
     */
    private String placeholder = "@#";
    /**
     * Text for the selected word, shared by the message handler (as the recorder's audio URL) and
     * computeDelay (for the recording length).
     */
    private String currentText;
    /**
     * Updated on each tap of an enabled word; stays -1 until the first one.
     */
    public int selectedPosition = -1;// 选中行索引

    //是否可点击
    private HashMap<Integer,Boolean> enabled;
    /**
     * Kept so stopOthers can cancel the delayed switch to the recording look before it runs.
     */
    private RecordingStarter pendingRecording = null;
    //声音播放处理
    private Handler handler = new Handler();
    /**
     * Scheduled stop of the current recording; release removes it from handler.
     */
    private Runnable stopRunnable;
    /**
     * Cue played on the second tap; its listener is replaced on every tap so the finish callback
     * carries the tapped position.
     */
    private SoundPlayer startSound;
    private SoundPlayer stopSound;

    private long lastTime = 0;
    private String template;
    private PageListener listener;

    private ListView listView;
    /**
     * Created with the no-argument Handler constructor, so messages run on the thread that built
     * the adapter, normally the UI thread.
     */
    Handler messageHandler = new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            // Code 1 is the only message this handler acts on; it starts recording for the
            // position in arg1.
            if(msg.what == 1){
                int position = msg.arg1;
                completed.put(position, false);
                listener.onPageEnd(position);
                // currentText is read when the message is handled, so it holds the most recently
                // selected word's text.
                recorders.get(position).setAudioUrl(currentText);
                LogUtil.logTagged("recordText", currentText);
                recorders.get(position).startRecord();
            }
            return false;
        }
    });


    /**
     * The activity must implement both PageListener and SeekListener, or the casts here throw
     * ClassCastException.
     */
    public SelectReadAdapter(Activity activity, ArrayList<WordListInfo> items, String sectionId, ListView listView, String template) {
        this.activity = activity;
        this.items = items;
        this.listener = (PageListener) activity;
        this.template = template;
        this.listView = listView;

        // 测评选择跟读单词背景
        this.wordStates = new HashMap<>();
        //　测评选择跟读单词星星背景
        this.star1States = new HashMap<>();
        this.star2States = new HashMap<>();
        this.star3States = new HashMap<>();
        this.star4States = new HashMap<>();
        this.star5States = new HashMap<>();
        //　标记完成状态
        this.completed = new HashMap<Integer, Boolean>();
        enabled = new HashMap<>();
        // 初始化声音
        this.startSound = new SoundPlayer(activity, R.raw.english_start_record_di);
        this.stopSound  = new SoundPlayer(activity, R.raw.english_stop_record_dang);


        // 初始化单词状态作为点击、未点击状态
        for (int i = 0; i < items.size(); i++) {
            wordStates.put(i, 0);
            enabled.put(i, true);
            star1States.put(i,new BooleanPair(false,false));
            star2States.put(i,new BooleanPair(false,false));
            star3States.put(i,new BooleanPair(false,false));
            star4States.put(i,new BooleanPair(false,false));
            star5States.put(i,new BooleanPair(false,false));
            completed.put(i,false);
        }
        // 初始化录音处理
        for (int i = 0; i < items.size(); ++i) {
            String wordId = items.get(i).getWordId();
            String word = items.get(i).getWord();
            SpeechRecorder speechRecorder = new SpeechRecorder(activity, sectionId, wordId,
                    word, 0, i, this, 2);
            speechRecorder.setDuration(1);
            speechRecorder.setListener((SeekListener) activity);
            recorders.put(i, speechRecorder);
        }
    }

    // 录音时长：每个字符 200ms，至少 2000ms
    private int computeDelay(String content) {
        int delay = 2000;
        if (!FormatUtil.isBlankText(content)) {
            int numberOfCharacters = content.length();
            // For example, a 20-character text gives 4000 ms; a 6-character text gives 1200 ms,
            // which is raised to 2000; blank text stays at 2000.
            delay = 200 * numberOfCharacters;

            if(delay < 2000){
                delay = 2000;
            }
        }

        return delay;
    }

    /**
     * 根据单词的状态来显示背景
     * 0:未开始状态
     * 1:已点击准备状态
     * 2:播放状态
     * 3:录音状态
     * */
    private void updateWordView(ViewHolder viewHolder, int position){

        // Unboxing needs an entry for the position. A state outside 0 to 3 leaves the recycled
        // view showing the previous row's text and background.
        switch (wordStates.get(position)){
            case 0:
                viewHolder.wordView.setText(items.get(position).getWord());
                viewHolder.wordView.setBackgroundResource(R.drawable.select_read_word_unselect);
                break;
            case 1:
                viewHolder.wordView.setText("");
                viewHolder.wordView.setBackgroundResource(R.drawable.english_select_read_click_record);
                break;
            case 2:
                viewHolder.wordView.setText("");
                viewHolder.wordView.setBackgroundResource(R.drawable.english_select_read_prepare);
                break;
            case 3:
                viewHolder.wordView.setText("");
                viewHolder.wordView.setBackgroundResource(R.drawable.english_select_read_recording);
                break;
        }
    }

    /**
     * Queues the recording start on messageHandler instead of starting it here; the handler reads
     * the position back from arg1.
     */
    private void sendRecordMessage(int position) {
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = position;

        messageHandler.sendMessage(message);
    }

    /**
     * 根据评测结果返回的分值显示星星显示
     * */
    private void updateStars(ViewHolder holder, int position){

        // Visibility and image are both set on every bind because a recycled row would otherwise
        // keep another position's stars.
        if(star1States.get(position).first) {
            holder.star1.setVisibility(View.VISIBLE);
        }
        else{
            holder.star1.setVisibility(View.GONE);
        }
        if(star1States.get(position).second)
            holder.star1.setImageResource(R.drawable.select_read_star);
        else{
            holder.star1.setImageResource(R.drawable.select_read_nostar);
        }

        if(star2States.get(position).first) {
            holder.star2.setVisibility(View.VISIBLE);
        }
        else{
            holder.star2.setVisibility(View.GONE);
        }
        if(star2States.get(position).second)
            holder.star2.setImageResource(R.drawable.select_read_star);
        else{
            holder.star2.setImageResource(R.drawable.select_read_nostar);
        }

        if(star3States.get(position).first) {
            holder.star3.setVisibility(View.VISIBLE);
        }
        else{
            holder.star3.setVisibility(View.GONE);
        }
        if(star3States.get(position).second)
            holder.star3.setImageResource(R.drawable.select_read_star);
        else{
            holder.star3.setImageResource(R.drawable.select_read_nostar);
        }

        if(star4States.get(position).first) {
            holder.star4.setVisibility(View.VISIBLE);
        }
        else{
            holder.star4.setVisibility(View.GONE);
        }
        if(star4States.get(position).second)
            holder.star4.setImageResource(R.drawable.select_read_star);
        else{
            holder.star4.setImageResource(R.drawable.select_read_nostar);
        }

        if(star5States.get(position).first) {
            holder.star5.setVisibility(View.VISIBLE);
        }
        else{
            holder.star5.setVisibility(View.GONE);
        }
        if(star5States.get(position).second)
            holder.star5.setImageResource(R.drawable.select_read_star);
        else{
            holder.star5.setImageResource(R.drawable.select_read_nostar);
        }
    }

    /**
     * 单词点击
     */
    private class WordClickListener implements View.OnClickListener {
        private int position;
        private ViewHolder holder;

        public WordClickListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        /**
         * Releases the other rows' recorders and pending sounds first, so only this row can be in
         * the ready state.
         */
        private void selectWord(int position){
            stopOthers(true, position);
            // Puts only the tapped row in state 1 and every other row in state 0.
            for (int i = 0; i < wordStates.size(); i++) {
                if (position == i) {
                    wordStates.put(i,1);
                } else {
                    wordStates.put(i,0);
                }
            }
            notifyDataSetChanged();
            // For example, template "Read @# now" with word "cat" gives "Read cat now".
            currentText = template.replace(placeholder, items.get(position).getWord());
            listener.onPageStart(position);
        }

        @Override
        public void onClick(View view) {
            // Disabled rows ignore taps; while a cue is playing or a recording is running, only
            // the active row stays enabled.
            boolean enable = enabled.get(position);
            if (enable){
                selectedPosition = position;
                // Taps on a row already in state 2 or 3 only replace these listeners and change
                // nothing else.
                startSound.setListener(new RecordCallback(position));
                stopSound.setListener(new StopCallback(position));

                // 未点击状态
               if(wordStates.get(position) == 0) {
                   selectWord(position);
               }else if(wordStates.get(position) == 1){ // 准备发音状态

                    // Moves to the cue-playing state and disables every other row until
                    // startRecording re-enables them.
                    wordStates.put(position,2);
                    for(int index = 0 ;index< items.size();index++){
                        if(index == position){
                            enabled.put(index,true);
                        }else {
                            enabled.put(index,false);
                        }
                    }
                    notifyDataSetChanged();
                    startSound.play();
                }


            }
        }
    }

    /**
     * Runs when the start cue ends and starts the recording sequence for its position.
     */
    class RecordCallback implements SoundPlayer.PlaybackListener {
        private int position;

        public RecordCallback(int position) {
            this.position = position;
        }

        @Override
        public void onFinished() {
            // 发音结束
            sendRecordMessage(position);

            // 延迟切换到录音状态显示
            pendingRecording = new RecordingStarter(position);
            // The row shows the recording look 500 ms after recording is requested, unless
            // stopOthers cancels it first.
            messageHandler.postDelayed(pendingRecording, 500);

            // 计算录音可用时长并停止录音
           int delay = computeDelay(currentText);
            stopRunnable = new Runnable() {
                 @Override
                 public void run() {
                     recorders.get(position).stopRecord();
                     stopSound.play();
                 }
             };
            // Posted on handler, not messageHandler, so cancelling pendingRecording does not
            // affect it.
            handler.postDelayed(stopRunnable, delay);
        }
    }

    class StopCallback implements SoundPlayer.PlaybackListener {
        private int position;

        public StopCallback(int position) {
            this.position = position;
        }

        @Override
        public void onFinished() {

        }
    }

    // 释放并且结束录音
    public void release() {
        if (startSound != null) {
            startSound.stop();
        }

        if (handler != null) {
            handler.removeCallbacks(stopRunnable);
        }

        if (stopSound != null) {
            stopSound.stop();
        }

        // Valid because recorder keys are exactly 0 to size-1.
        for (int i = 0; i < recorders.size(); i++) {
            recorders.get(i).release();
        }
    }

    // 开始录音 -> 停止录音
    public void startRecording(int position){
        wordStates.put(position,1);
        // 录音结束后当前单词可以点击
        for(int index = 0 ;index< items.size();index++){
            enabled.put(index,true);
        }
        notifyDataSetChanged();
        recorders.get(position).stopRecord();
        listener.onPageSelected(position);
        LogUtil.logTagged("touch","btn---->up3");
        completed.put(position,true);
    }

    /**
     * Delayed action that switches the row to state 3, the recording look.
     */
    class RecordingStarter implements Runnable {
        private int position;

        public RecordingStarter(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            wordStates.put(position,3);
            notifyDataSetChanged();
        }
    }

    // 录音成功后返回的分数结果
    @Override
    public void onRecordFinished(int id, int position, String result) {
        // 解析结果
        SectionResult sectionResult = new SectionResult(result);
        double score = sectionResult.getScore();

        // 显示所有星星
        star1States.get(position).first  = true;
        star2States.get(position).first  = true;
        star3States.get(position).first  = true;
        star4States.get(position).first  = true;
        star5States.get(position).first  = true;
        // 根据评测结果返回点亮星星的个数
        if(score >= 85 && score <= 100) {
            star1States.get(position).second = true;
            star2States.get(position).second = true;
            star3States.get(position).second = true;
            star4States.get(position).second = true;
            star5States.get(position).second = true;
        }else if(score >= 75 && score < 85){
            star1States.get(position).second = true;
            star2States.get(position).second = true;
            star3States.get(position).second = true;
            star4States.get(position).second = true;
            star5States.get(position).second = false;
        }else if(score >= 60 && score < 75){
            star1States.get(position).second = true;
            star2States.get(position).second = true;
            star3States.get(position).second = true;
            star4States.get(position).second = false;
            star5States.get(position).second = false;
        }else if(score >= 30 && score < 60){
            star1States.get(position).second = true;
            star2States.get(position).second = true;
            star3States.get(position).second = false;
            star4States.get(position).second = false;
            star5States.get(position).second = false;
        }else {
            star1States.get(position).second = true;
            star2States.get(position).second = false;
            star3States.get(position).second = false;
            star4States.get(position).second = false;
            star5States.get(position).second = false;
        }
        // Returns the row to the ready state and re-enables all rows before the page listener gets
        // the result.
        startRecording(position);
        notifyDataSetChanged();
        listener.onPageText(position, result);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

    }

    // 停止播放其他的声音
    public void stopOthers(Boolean stopRunable,int position) {
        if (stopRunable) {
            for (int i = 0; i < recorders.size(); i++) {
                if(position != i) {
                    recorders.get(i).release();
                }
            }
        }else{
            for (int i = 0; i < recorders.size(); i++) {
                recorders.get(i).release();
            }
        }

        // Cancels a pending switch to the recording look so an earlier row does not change after a
        // new word is selected.
        if (pendingRecording != null) {
            messageHandler.removeCallbacks(pendingRecording);
            pendingRecording = null;
        }

        if (startSound != null) {
            startSound.stop();
        }

        if (stopSound != null) {
            stopSound.stop();
        }
    }

    @Override
    public void onRecordError(int id, int position, int error) {
        String errorMessage = SpeechRecorder.getErrorMessage(error);
        ToastUtils.showToast(activity, errorMessage);
        startRecording(position);

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
        thread.start();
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
     * Rebuilds a row entirely from the state maps, so any change must go into the maps before
     * notifyDataSetChanged.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.item_select_read, null);
            ViewUtils.adaptLayout((LinearLayout) convertView.findViewById(R.id.item_select_read_root));
            // 单词和星星控件
            holder.wordView = (TypeFaceTextView) convertView.findViewById(R.id.item_select_read_word);
            holder.star1  = (ImageView) convertView.findViewById(R.id.item_select_read_star1);
            holder.star2  = (ImageView) convertView.findViewById(R.id.item_select_read_star2);
            holder.star3  = (ImageView) convertView.findViewById(R.id.item_select_read_star3);
            holder.star4  = (ImageView) convertView.findViewById(R.id.item_select_read_star4);
            holder.star5  = (ImageView) convertView.findViewById(R.id.item_select_read_star5);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        updateWordView(holder, position);
        updateStars(holder,position);

        // The listener is attached on every bind because a recycled view may now show a different
        // position.
        holder.wordView.setOnClickListener(new WordClickListener(position, holder));

        return convertView;
    }

    // 各个控件
        class ViewHolder {
        TypeFaceTextView wordView;
        ImageView       star1;
        ImageView        star2;
        ImageView        star3;
        ImageView        star4;
        ImageView        star5;
   }
}
