/*
 * Runs a listen-and-choose English word exercise: it loads a unit's word list from the server,
 * plays each word's audio, and shows the correct word card among up to three other words from the
 * same list. The word list, the per-word audio players (cardViews) and the per-word star scores
 * (stars) share the same index, and currentIndex walks through all three. Answering is locked by
 * canAnswer until the word audio reports progress; a tap flips the card and plays a correct or
 * wrong sound. The sound listeners then either advance to the next word or repeat the current one.
 * Stars earned per word drive the bottom progress bar, the finish dialog and retries.
 */
package com.js.teacher.platform.base.activity.english.book;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.english.book.adapter.WordCardAdapter;
import com.js.teacher.platform.base.activity.english.book.manager.CardFlipper;
import com.js.teacher.platform.base.activity.english.book.manager.SoundPlayer;
import com.js.teacher.platform.base.callback.SeekListener;
import com.js.teacher.platform.base.utils.AudioPlayer;
import com.js.teacher.platform.base.utils.DateUtils;
import com.js.teacher.platform.base.utils.EnglishDialogs;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ParamKeys;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.EnglishBottomView;
import com.js.teacher.platform.base.view.TypeFaceTextView;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.WordListInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.ResourceDetailResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.view.anim.FlipAnimator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class EnglishWordChooseActivity extends BaseActivity implements SeekListener
{
    /**
     * 返回
     */
    private ImageView backButton;
    
    /**
     * 标题文本
     */
    private TypeFaceTextView titleText;
    
    /**
     * 重新加载文本
     */
    private TypeFaceTextView reloadText;
    
    /**
     * 有数据时的布局
     */
    private RelativeLayout hasDataLayout;
    
    /**
     * 没有数据时的布局
     */
    private LinearLayout noDataLayout;
    
    /**
     * 单词列表
     */
    private GridView wordGrid;
    
    /**
     * 单词提示文本
     */
    private TypeFaceTextView listenHintText;
    
    /**
     * 单词声音图标
     */
    private ImageView listenIcon;
    
    /**
     * 底部进度显示
     */
    private EnglishBottomView bottomProgress;
    
    /**
     * 单元ID
     */
    private String unitId;
    
    /**
     * 册ID
     */
    private String bookId;
    
    /**
     * 学习状态ID
     */
    private String learnId;
    
    /**
     * 学习状态
     */
    private int learnType;
    
    /**
     * 星级
     */
    private int starLevel;
    
    /**
     * 是否是老师设置的
     */
    private boolean isTeacherSet;
    
    /**
     * 练习ID
     */
    private String exerciseId;
    
    /**
     * 单词
     */
    private ArrayList<WordListInfo> words;
    
    /**
     * 选项
     */
    private ArrayList<WordListInfo> options;
    
    /**
     * 选项适配器
     */
    private WordCardAdapter adapter;
    
    /**
     * 当前单词索引
     */
    private int currentIndex;
    
    /**
     * 点击次数
     */
    private int clickCount;
    
    /**
     * 星级
     */
    private ArrayList<Integer> stars;
    
    /**
     * 每个单词的音频播放器
     */
    private ArrayList<AudioPlayer> cardViews;
    
    /**
     * Plays when the content request returns a ResourceDetailResponse, before its code is checked.
     */
    private SoundPlayer startSound;
    /**
     * Its completion listener is onStartDone, which records progress and moves to the next word.
     */
    private SoundPlayer correctSound;
    /**
     * Its completion listener is onCorrectDone, which redraws the same word's cards and plays
     * finishSound.
     */
    private SoundPlayer wrongSound;
    /**
     * Its completion listener is onFinishDone, which replays the current word's audio after one
     * second.
     */
    private SoundPlayer finishSound;
    
    /**
     * Set true only in onSeekProgress, so no card can be answered before the word audio has
     * reported progress; cleared again on each tap and each new question.
     */
    private boolean canAnswer = false;
    
    /**
     * Cleared while a word is playing so repeated taps on the listen icon do not restart playback;
     * set back in onSeekProgress.
     */
    private boolean canListen = true;
    
    /**
     * 退出对话框
     */
    private Dialog exitDialog;
    
    /**
     * 练习结束对话框
     */
    private Dialog resultDialog;
    
    /**
     * 服务器时间
     */
    private String dateString;
    
    /**
     * 开始时间
     */
    private Calendar startTime;
    
    /**
     * 结束时间
     */
    private Calendar endTime;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_word_choose);
        // Must run before onRefresh, because the request reads bookId, unitId, learnId and
        // learnType, and the callbacks use the lists and sound players created here.
        onComplete();
        onRefresh();
    }
    
    @Override
    protected void initViews()
    {
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.activity_english_work_choose);
        ViewUtils.adaptLayout(rootLayout);
        
        backButton = (ImageView) findViewById(R.id.english_title_back);
        titleText = (TypeFaceTextView) findViewById(R.id.english_title_tv);
        reloadText = (TypeFaceTextView) findViewById(R.id.include_english_loadfail_tv_reload);
        hasDataLayout = (RelativeLayout) findViewById(R.id.english_choose_rl_has_data);
        noDataLayout = (LinearLayout) findViewById(R.id.english_choose_include_no_data);
        reloadText = (TypeFaceTextView) findViewById(R.id.include_english_loadfail_tv_reload);
        wordGrid = (GridView) findViewById(R.id.english_choose_gv_word_list);
        listenHintText = (TypeFaceTextView) findViewById(R.id.english_choose_tv_listen_text);
        listenIcon = (ImageView) findViewById(R.id.act_english_choose_iv_listen_word);
        bottomProgress = (EnglishBottomView) findViewById(R.id.english_choose_bottom_progress);
        
        wordGrid.setSelector(new ColorDrawable(0));
        titleText.setText(getString(R.string.english_choose_title));
        listenIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        reloadText.setOnClickListener(this);
        // The finish button closes whichever dialog is held (exit first), then shows the result
        // dialog with the entry star level and the rounded average of the earned stars.
        bottomProgress.setAfterCompleteClick(new EnglishBottomView.CompleteClickListener()
        {
            
            @Override
            public void onCompleteClick()
            {
                stopAllSounds();
                if(exitDialog != null)
                {
                    exitDialog.dismiss();
                }
                else if(resultDialog != null)
                {
                    resultDialog.dismiss();
                }
                resultDialog =
                    EnglishDialogs.showEnglishFinishDialog(EnglishWordChooseActivity.this, starLevel, averageStars(), new EnglishDialogs.EnglishDialogActionListener()
                    {
                        
                        @Override
                        public void onClose()
                        {
                            finish();
                        }
                        
                        @Override
                        public void onRetry()
                        {
                            if(isTeacherSet)
                            {
                                // For teacher-set exercises the star level shown on the next
                                // finish dialog becomes the average just earned, for example stars
                                // [5, 3, 1] give 3.
                                starLevel = averageStars();
                            }
                            restartExercise();
                        }
                    });
            }
        });
    }
    
    /**
     * 处理界面点击事件
     * @param v View
     */
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.act_english_choose_iv_listen_word:
                if(canListen)
                {
                    playListenWord();
                }
                break;
            case R.id.english_title_back:
                handleExit();
                break;
            case R.id.include_english_loadfail_tv_reload:
                onRefresh();
                break;
            default:
                break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean isOnKeyDown = false;
        // Only the first event of a held back key is handled; repeats and other keys go to the
        // default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            handleExit();
            isOnKeyDown = true;
        }
        else
        {
            isOnKeyDown = super.onKeyDown(keyCode, event);
        }
        return isOnKeyDown;
    }
    
    /**
     * Whenever this SeekListener callback fires, the listen icon returns to its idle image and
     * both answering and listening are unlocked.
     */
    @Override
    public void onSeekProgress(int currentPosition, int totalLength, int position)
    {
        listenIcon.setBackgroundResource(R.drawable.english_choose_listen_bg);
        listenHintText.setText(getString(R.string.english_choose_listen_text));
        canAnswer = true;
        canListen = true;
    }
    
    private class ContentRequestCallback implements RequestHelper.RequestCallback
    {
        
        public ContentRequestCallback()
        {
        }
        
        @Override
        public void onFailure()
        {
            LoadingDialog.hide();
            ToastUtils.showErrorToast(EnglishWordChooseActivity.this);
            noDataLayout.setVisibility(View.VISIBLE);
            hasDataLayout.setVisibility(View.GONE);
        }
        
        @Override
        public void onSuccess(Object data, HeadersResponse ex)
        {
            // Code 1001 is the only response code treated as success; any other code shows the
            // server's message and leaves the layouts unchanged.
            if(null != data && data instanceof ResourceDetailResponse)
            {
                startSound.play();
                ResourceDetailResponse demoResponse = (ResourceDetailResponse) data;
                if(demoResponse.getCode() == 1001)
                {
                    // The server time from the response headers becomes startTime, while endTime
                    // is the device's current time; restartExercise later derives a new start time
                    // from this pair.
                    dateString = ex.getServerTime();
                    startTime = DateUtils.parseCalendar(dateString);
                    endTime = Calendar.getInstance();
                    noDataLayout.setVisibility(View.GONE);
                    hasDataLayout.setVisibility(View.VISIBLE);
                    handleContent(demoResponse);
                }
                else
                {
                    ToastUtils.showToast(EnglishWordChooseActivity.this, demoResponse.getMessage());
                }
                
            }
            else
            {
                ToastUtils.showErrorToast(EnglishWordChooseActivity.this);
            }
            // The loading dialog is hidden on every success path, including a wrong type or
            // non-1001 code.
            LoadingDialog.hide();
        }
    }
    
    /**
     * 设置星级图片
     * @param starAmount 星数
     * @param stars1 第一颗星星图片
     * @param stars2 第二颗星星图片
     * @param stars3 第三颗星星图片
     */
    private void setStarImages(int starAmount, ImageView stars1, ImageView stars2, ImageView stars3, ImageView stars4, ImageView stars5)
    {
        // Maps the star count from starsForTries to lit stars: 1 lights the first star, 3 lights
        // the first three, and any other value, such as 5, lights all five.
        switch(starAmount)
        {
            case 1:
                stars1.setBackgroundResource(R.drawable.english_mode_star);
                stars2.setBackgroundResource(R.drawable.english_mode_star_gray);
                stars3.setBackgroundResource(R.drawable.english_mode_star_gray);
                stars4.setBackgroundResource(R.drawable.english_mode_star_gray);
                stars5.setBackgroundResource(R.drawable.english_mode_star_gray);
                break;
            
            case 3:
                stars1.setBackgroundResource(R.drawable.english_mode_star);
                stars2.setBackgroundResource(R.drawable.english_mode_star);
                stars3.setBackgroundResource(R.drawable.english_mode_star);
                stars4.setBackgroundResource(R.drawable.english_mode_star_gray);
                stars5.setBackgroundResource(R.drawable.english_mode_star_gray);
                break;
            
            default:
                stars1.setBackgroundResource(R.drawable.english_mode_star);
                stars2.setBackgroundResource(R.drawable.english_mode_star);
                stars3.setBackgroundResource(R.drawable.english_mode_star);
                stars4.setBackgroundResource(R.drawable.english_mode_star);
                stars5.setBackgroundResource(R.drawable.english_mode_star);
                break;
        }
    }
    
    private void handleContent(ResourceDetailResponse demoResponse)
    {
        // A missing word list becomes empty, so the loop adds nothing and showQuestion shows no
        // cards.
        words = demoResponse.getWords();
        if(words == null)
        {
            words = new ArrayList<WordListInfo>();
        }
        for(int i = 0; i < words.size(); i++)
        {
            // One AudioPlayer and one zero score are added per word, keeping cardViews and stars
            // index-aligned with words; a zero score means the word is not yet answered correctly.
            AudioPlayer item = new AudioPlayer(this, this, i, 0);
            item.setControlView(listenIcon);
            cardViews.add(item);
            stars.add(0);
        }
        showQuestion(words);
    }
    
    private void showQuestion(ArrayList<WordListInfo> words)
    {
        // When currentIndex has passed the last word nothing happens, which is how the exercise
        // stops after the final correct answer.
        int index = currentIndex;
        if(index < words.size())
        {
            options.clear();
            canAnswer = false;
            ArrayList<Integer> numbers = new ArrayList<Integer>();
            Random random = new Random();
            int itemCount = 0;
            while(true)
            {
                // Distractors are drawn at random, skipping repeats and the current word, until
                // three are found or until their count equals the word count minus one. For
                // example, 2 words give 1 distractor, 1 word gives none, and 10 words give 3.
                if(itemCount >= 3)
                {
                    break;
                }
                if(itemCount == words.size() - 1)
                {
                    break;
                }
                
                int randomInt = random.nextInt(words.size());
                LogUtil.logTagged("生成的randomInt=", randomInt + "");
                if(numbers.contains(randomInt) || randomInt == index)
                {
                    continue;
                }
                
                numbers.add(randomInt);
                
                WordListInfo o = words.get(randomInt);
                options.add(o);
                itemCount++;
            }
            
            // 正确答案插入到随机位置，不超过当前选项数
            int position = random.nextInt(options.size() + 1);
            
            WordListInfo item = words.get(index);
            options.add(position, item);
            
            String word = item.getWord();
            
            // A new adapter and click listener are installed for each question, so the listener
            // always holds the current word as its answer.
            adapter = new WordCardAdapter(this, options, word);
            wordGrid.setAdapter(adapter);
            wordGrid.setOnItemClickListener(new OptionClickListener(word));
        }
    }
    
    class OptionClickListener implements AdapterView.OnItemClickListener
    {
        private String answer;
        
        public OptionClickListener(String answer)
        {
            this.answer = answer;
        }
        
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
        {
            // Each accepted tap locks further taps and the listen icon until a sound listener
            // re-enables them; clickCount counts taps on the current word and is reset only after
            // a correct answer.
            if(canAnswer)
            {
                canAnswer = false;
                listenIcon.setEnabled(false);
                stopAllSounds();
                
                String item = options.get(position).getWord();
                
                clickCount++;
                
                LinearLayout back = (LinearLayout) view.findViewById(R.id.item_english_choose_card_back);
                FlipAnimator.flip(back, 180.0F);
                
                final CardFlipper animator =
                    new CardFlipper.CardFlipperBuilder(view).setFaces(R.id.item_english_choose_card_front, R.id.item_english_choose_card_back)
                        .setCount(2)
                        .setScale(1.0f)
                        .build();
                animator.setInteractive(false);
                if(FormatUtil.isEqual(answer, item))
                {
                    // The first tap that is correct earns 5 stars, the second 3, and later ones 1;
                    // the score is stored at currentIndex for progress and averaging.
                    int star = starsForTries(clickCount);
                    
                    stars.set(currentIndex, star);
                    
                    ImageView stars1 = (ImageView) view.findViewById(R.id.item_english_choose_back_iv_star1);
                    ImageView stars2 = (ImageView) view.findViewById(R.id.item_english_choose_back_iv_star2);
                    ImageView stars3 = (ImageView) view.findViewById(R.id.item_english_choose_back_iv_star3);
                    ImageView stars4 = (ImageView) view.findViewById(R.id.item_english_choose_back_iv_star4);
                    ImageView stars5 = (ImageView) view.findViewById(R.id.item_english_choose_back_iv_star5);
                    
                    animator.flip();
                    
                    setStarImages(star, stars1, stars2, stars3, stars4, stars5);
                    
                    correctSound.play();
                }
                else
                {
                    // A wrong card is flipped to show its back, then flipped again by FlipRunnable
                    // after 1000 ms so it turns back over.
                    wrongSound.play();
                    animator.flip();
                    FlipRunnable runnable = new FlipRunnable(animator);
                    new Handler().postDelayed(runnable, 1000);
                }
            }
        }
    }
    
    /**
     * Posted with a delay so a wrongly chosen card flips back one second after being revealed.
     */
    class FlipRunnable implements Runnable
    {
        private CardFlipper animator;
        
        public FlipRunnable(CardFlipper animator)
        {
            this.animator = animator;
        }
        
        @Override
        public void run()
        {
            animator.flip();
        }
    }
    
    private void updateProgress(int total)
    {
        // Counts words with a nonzero score; for 4 words with 3 answered the bar is set to
        // (int)(100.0 / 4 * 3) = 75.
        int completedCount = 0;
        for(int i = 0; i < stars.size(); i++)
        {
            if(stars.get(i) > 0)
            {
                completedCount++;
            }
        }
        
        int progress = (int) (100.0 / total * completedCount);
        
        bottomProgress.setProgress(progress);
        LogUtil.log("1111111111111111111" + progress);
    }
    
    private int starsForTries(int retryCount)
    {
        // Maps the number of taps to a score: 1 tap gives 5, 2 taps give 3, 3 or more give 1.
        int stars = 1;
        if(retryCount == 1)
        {
            stars = 5;
        }
        else if(retryCount == 2)
        {
            stars = 3;
        }
        return stars;
    }
    
    /**
     * 完成初始化数据
     */
    private void onComplete()
    {
        Intent intent = getIntent();
        unitId = intent.getStringExtra(ParamKeys.UNIT_ID_5);
        bookId = intent.getStringExtra(ParamKeys.BOOK_ID_6);
        learnId = intent.getStringExtra(ParamKeys.LEARN_ID_4);
        // The learn type defaults to 4 and the star level to 0 when the intent does not carry
        // them; the exercise id is read only for teacher-set exercises.
        learnType = intent.getIntExtra(ParamKeys.LEARN_TYPE_4, 4);
        starLevel = intent.getIntExtra(ParamKeys.STAR_COUNT_5, 0);
        //是不是老师设置的
        isTeacherSet = intent.getBooleanExtra("is_teacher_set", false);
        if(isTeacherSet)
        {
            exerciseId = intent.getStringExtra("exercise_id");
        }
        options = new ArrayList<WordListInfo>();
        cardViews = new ArrayList<AudioPlayer>();
        stars = new ArrayList<Integer>();
        
        currentIndex = 0;
        clickCount = 0;
        
        startSound = new SoundPlayer(this, R.raw.djtdc);
        correctSound = new SoundPlayer(this, R.raw.gxnddl);
        wrongSound = new SoundPlayer(this, R.raw.ao);
        finishSound = new SoundPlayer(this, R.raw.zlybb);
        
        // The listener variable names do not match the sounds they are attached to; the behaviour
        // follows each listener's code, not its name.
        correctSound.setListener(onStartDone);
        wrongSound.setListener(onCorrectDone);
        finishSound.setListener(onFinishDone);
    }
    
    private SoundPlayer.PlaybackListener onStartDone = new SoundPlayer.PlaybackListener()
    {
        @Override
        public void onFinished()
        {
            // Progress is updated before currentIndex moves on, so the score just stored for this
            // word is counted. The next question appears one second later, and the listen icon is
            // enabled at once.
            updateProgress(words.size());
            currentIndex++;
            clickCount = 0;
            
            new Handler().postDelayed(new Runnable()
            {
                
                @Override
                public void run()
                {
                    showQuestion(words);
                }
            }, 1000);
            listenIcon.setEnabled(true);
        }
    };
    
    private SoundPlayer.PlaybackListener onCorrectDone = new SoundPlayer.PlaybackListener()
    {
        @Override
        public void onFinished()
        {
            // After a wrong answer the same word is shown again with freshly drawn distractors and
            // positions, and finishSound then leads to the word being replayed.
            showQuestion(words);
            finishSound.play();
            listenIcon.setEnabled(true);
        }
    };
    
    private SoundPlayer.PlaybackListener onFinishDone = new SoundPlayer.PlaybackListener()
    {
        @Override
        public void onFinished()
        {
            // The word replay is delayed one second; playListenWord itself returns early if the
            // exercise has already passed the last word.
            new Handler().postDelayed(new Runnable()
            {
                
                @Override
                public void run()
                {
                    playListenWord();
                }
            }, 1000);
            
        }
    };
    
    /**
     * 加载数据
     */
    private void onRefresh()
    {
        LoadingDialog.show(this);
        Map<String, String> params = new HashMap<String, String>();
        // The post carries the service id and the book, unit and learn identifiers read in
        // onComplete, with learnType sent as text; the response is handled by
        // ContentRequestCallback.
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("book_id", bookId);
        params.put("unit_id", unitId);
        params.put("learn_id", learnId);
        params.put("learn_type", learnType + "");
        String url = apiClient.getServiceUrl() + "/spr/mob/stu/english/getEnglishContent";
        RequestHelper.sendPostRequest(url, params, 94, this, new ContentRequestCallback());
    }
    
    /**
     * 播放单词听力
     */
    private void playListenWord()
    {
        // Returns without change once every word has been shown, so late timers cannot index past
        // the list.
        if(currentIndex >= words.size())
        {
            return;
        }
        canListen = false;
        canAnswer = false;
        stopAllSounds();
        // The cast on the next line relies on this resource giving the icon an AnimationDrawable
        // background.
        listenIcon.setBackgroundResource(R.drawable.english_choose_listen_word_selector);
        ((AnimationDrawable) listenIcon.getBackground()).start();
        listenHintText.setText(getString(R.string.english_choose_listening_text));
        String url = words.get(currentIndex).getWordAudio();
        // Plays through the AudioPlayer at the same index as the word, which also drives the
        // listen icon set in handleContent.
        cardViews.get(currentIndex).play(url, 0, true, 0, 0);
    }
    
    /**
     * 处理退出
     */
    private void handleExit()
    {
        if(stars == null)
        {
            stars = new ArrayList<Integer>();
        }
        // Once every word has a score and the bar is at 100, back only stops sounds and stays on
        // the screen; otherwise a confirm dialog is shown, and confirming stops sounds and closes
        // the activity.
        if(bottomProgress.getProgress() == 100 && stars.size() != 0)
        {
            stopAllSounds();
        }
        else
        {
            // Only one previously held dialog is dismissed: the exit dialog if present, else the
            // result dialog.
            if(exitDialog != null)
            {
                exitDialog.dismiss();
            }
            else if(resultDialog != null)
            {
                resultDialog.dismiss();
            }
            exitDialog = EnglishDialogs.showBackDialogDefault(this, new EnglishDialogs.BackDialogListener()
            {
                
                @Override
                public void onConfirm()
                {
                    stopAllSounds();
                    finish();
                }
                
                @Override
                public void onCancel()
                {
                    // do nothing
                }
            });
        }
    }
    
    /**
     * 停止所有声音播放
     */
    private void stopAllSounds()
    {
        // Each player is checked for null before stopping; the per-word AudioPlayers are released
        // rather than paused.
        if(startSound != null)
        {
            startSound.stop();
        }
        if(correctSound != null)
        {
            correctSound.stop();
        }
        if(wrongSound != null)
        {
            wrongSound.stop();
        }
        if(finishSound != null)
        {
            finishSound.stop();
        }
        if(cardViews != null)
        {
            for(int i = 0; i < cardViews.size(); i++)
            {
                cardViews.get(i).releasePlayer();
            }
        }
    }
    
    private int averageStars()
    {
        // Rounds the mean score, for example [5, 3] gives 4; an empty list divides 0 by 0, and the
        // resulting NaN rounds to 0.
        double total = 0;
        for(int i = 0; i < stars.size(); i++)
        {
            total += stars.get(i);
        }
        return Math.round((float) (total / stars.size()));
    }
    
    /**
     * 重新开始训练
     */
    private void restartExercise()
    {
        // Scores are reset to one zero per word so updateProgress and averageStars start fresh,
        // while cardViews and the word list are kept for reuse.
        currentIndex = 0;
        stars.clear();
        for(int i = 0; i < words.size(); i++)
        {
            stars.add(0);
        }
        // The new start time is derived from the old start and end times and parsed back, then
        // endTime becomes the current device time.
        dateString = DateUtils.shiftToNow(endTime, startTime);
        startTime = DateUtils.parseCalendar(dateString);
        endTime = Calendar.getInstance();
        bottomProgress.setProgress(0);
        showQuestion(words);
    }
}
