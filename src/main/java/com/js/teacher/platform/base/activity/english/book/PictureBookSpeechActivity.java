/*
 * Runs an English picture-book reading screen. It posts the book, unit and learning ids taken from
 * the launching intent, and on success builds one PictureSpeechFragment per returned unit and
 * pages through them in a ViewPager. One MediaPlayer holds the current page's audio, and an
 * AudioPlayer replays the learner's recordings for a page one sentence after another. The fields
 * currentPage, currentFragment and recordIndex are reset together whenever the page changes. On
 * completion the fragments' scores become a star rating, and on destroy every sound is stopped and
 * the recording files are handed to SpeechRecorder for deletion.
 */
package com.js.teacher.platform.base.activity.english.book;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.english.book.adapter.BookPagerAdapter;
import com.js.teacher.platform.base.activity.english.book.fragment.PictureSpeechFragment;
import com.js.teacher.platform.base.activity.english.book.manager.SoundPlayer;
import com.js.teacher.platform.base.activity.english.book.manager.SpeechRecorder;
import com.js.teacher.platform.base.activity.english.book.result.PositionRange;
import com.js.teacher.platform.base.callback.SeekListener;
import com.js.teacher.platform.base.utils.DialogUtils;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.AudioPlayer;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.EnglishBottomView;
import com.js.teacher.platform.base.view.NoScrollViewPager;
import com.js.teacher.platform.model.UnitGroupInfo;
import com.js.teacher.platform.model.ExerciseInfo2;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.response.ResourceDetailResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 绘本阅读
 */
public class PictureBookSpeechActivity extends BaseActivity
		implements MediaPlayer.OnPreparedListener, ViewPager.OnPageChangeListener,
				   PictureSpeechFragment.SpeechListener, SeekListener, DialogUtils.OnExitListener,
				   EnglishBottomView.CompleteClickListener
{
	// 界面组件元素
	private ImageView                    backView;       // 返回部件
	private TextView                     titleView;       // 标题
	private NoScrollViewPager            viewPager;       // 绘本页面
	private EnglishBottomView            bottomView;         // 按钮组部件
	
	// 数据
	private String                       bookName;  //绘本名称
	private String                       bookId;  //绘本id
	private String                       unitId;  //单元id
	private String                       learnId;  //学习id
	private String                       learnType;  //学习类型
	/**
	 * Replaced by the server's media list on success; index i here must match fragments.get(i),
	 * because listenAgain, onCompleteClick and updateProgress walk both lists with the same index.
	 */
	private ArrayList<UnitGroupInfo> units;
	private ArrayList<Fragment> fragments;
	private BookPagerAdapter adapter;
	// 当前页
	private int currentPage = 0;
	/**
	 * The page that every callback below is routed to; it stays null until content has loaded,
	 * which is why most uses are null-checked.
	 */
	private PictureSpeechFragment currentFragment;

	// 其他
	private AudioPlayer recordPlayer;   // 语音控件
	private MediaPlayer mediaPlayer;            // 音频播放器
	private boolean isTeacherSet;                // 是否由老师布置
	private Dialog                       exitDialog;       // 退出提示框
	private Dialog                       finishDialog;       // 完成弹出框
	private ArrayList<Float>             scores;       // 所有句子的分数
	private SoundPlayer openingSound;
	private SoundPlayer startRecordSound;
	private SoundPlayer stopRecordSound;
	private int audioState = -1;            // 音频状态：-1-准备中；0-已准备好；-2-无音频
	/**
	 * Reset to 0 on page change and in onPlayRecords, then advanced by onSeekProgress as each
	 * recording ends.
	 */
	private int recordIndex = 0;       // 当前播放的录音序号
	/**
	 * Starts as the intent's star_count (default -1) and is overwritten by listenAgain, so the
	 * finish dialog can show the earlier rating beside the new one.
	 */
	private int starCount = -1;      // 星级数目
	/** 开始录音提示音播放完成的回调 */
	private SoundPlayer.PlaybackListener startRecordListener = new SoundPlayer.PlaybackListener()
	{
		// 开始录音
		@Override
		public void onFinished()
		{
			// When the start-record beep finishes, the current fragment's startHeartbeat is
			// called; the beep sounds before that call.
			if ( currentFragment != null )
			{
				currentFragment.startHeartbeat();
			}
		}
	};
	/** 结束录音提示音播放完成的回调 */
	private SoundPlayer.PlaybackListener stopRecordListener = new SoundPlayer.PlaybackListener()
	{
		// 结束录音
		@Override
		public void onFinished()
		{
			if ( currentFragment != null )
			{
				// After the stop-record beep finishes, the fragment's onError is the callback
				// invoked.
				currentFragment.onError();
			}
		}
	};
	
	/** 播放指定页的第 index 条录音 */
	private void playRecord( int groupIndex, int index )
	{
		if ( units != null && units.size() != 0 )
		{
			// Looks up the given page, then its sentence at the given index; a blank record URL at
			// any step falls through to the toast below instead of playing.
			UnitGroupInfo    bookUnit    = units.get( groupIndex );
			if ( bookUnit != null )
			{
				ArrayList<ExerciseInfo2> learningContents = bookUnit.getLearningContents();
				if ( learningContents != null && learningContents.size() != 0 )
				{
					String                   recordUrl = learningContents.get( index ).getRecordUrl();// 录音对应的音频地址
					if ( !FormatUtil.isBlankText( recordUrl ) )
					{
						SpeechRecorder voiceManager = new SpeechRecorder();
						// The stored record URL is turned into a file path by SpeechRecorder
						// before being played.
						recordUrl = voiceManager.getFilePath( recordUrl );
						
						recordPlayer.play( recordUrl, 10, true, 0, 0 );
						
						// Listen state 5 marks replay in progress, and the sentence at this index
						// is highlighted; state 6 is set when replay stops.
						currentFragment.setListenState( 5 );
						currentFragment.updateSentenceState( index, false );
						
						return;
					}
				}
			}
		}
		
		ToastUtils.showToast( this, "\u6682\u65e0\u97f3\u9891\u8d44\u6e90\uff0c\u8bf7\u91cd\u65b0\u5f55\u5236\uff01" );
	}
	
	/** 创建绘本页面并设置适配器 */
	private void initPages( ArrayList<UnitGroupInfo> unitList, boolean isSelect )
	{
		// 清空原有数据
		if ( isSelect )
		{
			// Only a true isSelect clears old fragments; the load callback passes false, so
			// fragments is appended to.
			fragments.clear();
		}
		// 获取其数量
		int size = unitList.size();
		for ( int i = 0; i < unitList.size(); i++ )
		{
			// Each page gets a 1-based position and the total count; with 4 units the pages
			// receive 1/4, 2/4, 3/4 and 4/4.
			PositionRange fragmentInfo = new PositionRange();
			fragmentInfo.setEnd( size );
			fragmentInfo.setStart( i + 1 );
			LogUtil.logTagged( "actToFrInfo:", fragmentInfo.getStart() + "" );
			
			// 创建页面
			PictureSpeechFragment fragment = PictureSpeechFragment.newInstance( unitList.get( i ), fragmentInfo );
			fragments.add( fragment );
			fragment.setListener( this );
			
			// 第一页设为当前页
			if ( i == 0 )
			{
				// The first page becomes current, and its audio is prepared once the adapter is
				// bound.
				currentFragment = fragment;
				currentPage = 0;
			}
		}
		// 创建适配器
		adapter = new BookPagerAdapter( getSupportFragmentManager(), fragments );
		// 绑定适配器
		viewPager.setAdapter( adapter );
		prepareAudio( 0 );
	}

	// --------------------------------------------------------------------------------------
	
	/** 通知当前页音频状态 */
	private void notifyAudioState( int contentType )
	{
		if ( currentFragment != null )
		{
			currentFragment.setState( contentType );
		}
	}
	
	/** 停止所有声音和播放 */
	private void stopAll( boolean isTeacherTouch )
	{
		// Tears down in a fixed order: opening sound, fragment recorders, page audio, both beeps,
		// then recording playback.
		releaseOpeningSound();// 释放开场音效
		if ( fragments == null || fragments.size() == 0 )
		{
			// 不需要任何操作
		}
		else
		{
			if ( currentFragment != null )
			{
				currentFragment.stopAllRecorders();
			}
		}
		stopAudio();
		// 释放录音提示音
		if ( startRecordSound != null )
		{
			startRecordSound.release();
		}
		if ( stopRecordSound != null )
		{
			stopRecordSound.release();
		}
		stopRecordPlay( isTeacherTouch );// 停止录音播放
	}

	// ---------------------------------------------------------------------------------------------
	
	/** 初始化数据 */
	private void initData()
	{
		Intent intent = getIntent();
		
		bookName = intent.getStringExtra( "book_name" );
		// Blank extras fall back to a default title or to empty strings, so the request map in
		// loadContent never receives a null id.
		if ( FormatUtil.isBlankText( bookName ) )
		{
			bookName = getString( R.string.picture_speech_title );
		}
		
		bookId = intent.getStringExtra( "book_id" );
		if ( FormatUtil.isBlankText( bookId ) )
		{
			bookId = "";
		}
		
		unitId = intent.getStringExtra( "unit_id" );
		if ( FormatUtil.isBlankText( unitId ) )
		{
			unitId = "";
		}
		
		learnType = intent.getStringExtra( "learn_type" );
		if ( FormatUtil.isBlankText( learnType ) )
		{
			learnType = "";
		}
		
		learnId = intent.getStringExtra( "learn_id" );
		if ( FormatUtil.isBlankText( learnId ) )
		{
			learnId = "";
		}
		
		isTeacherSet = intent.getBooleanExtra( "is_teacher_set", false );
		
		starCount = intent.getIntExtra( "star_count", -1 );
		
		units = new ArrayList<UnitGroupInfo>();
		
		fragments = new ArrayList<Fragment>();
		
		// The prepared listener is registered here, and onPrepared moves audioState from -1 to 0.
		mediaPlayer = new MediaPlayer();
		scores = new ArrayList<Float>();
		
		recordIndex = 0;
		
		// The activity is passed as both context and listener, starting at recording index 0.
		recordPlayer = new AudioPlayer( this, this, recordIndex, 0 );
		
		mediaPlayer.setOnPreparedListener( this );
		
		titleView.setText( bookName );
		
		bottomView.setAfterCompleteClick( this );

		// 实例化数据
		openingSound = new SoundPlayer( this, R.raw.qdgdzdsh );
		startRecordSound = new SoundPlayer( this,
				R.raw.english_start_record_di );
		stopRecordSound = new SoundPlayer( this,
				R.raw.english_stop_record_dang );
		
		// 设置录音时的回调
		startRecordSound.setListener( startRecordListener );
		stopRecordSound.setListener( stopRecordListener );
		// 播放开场音效
		openingSound.play();
		// Paging is turned off while the opening sound plays; onSuccess turns it back on after
		// content loads.
		setPagerScrollable( false );// 禁止翻页
	}
	
	/** 获取绘本信息 */
	private void loadContent()
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put( "server_uuid", apiClient.getServiceUid() );
		map.put( "book_id", bookId );
		map.put( "unit_id", unitId );
		map.put( "learn_type", learnType );
		map.put( "learn_id", learnId );
		LoadingDialog.show( this );
		// The loading dialog shown just above is hidden by ContentCallback on both the success and
		// the failure path.
		RequestHelper.sendPostRequest( apiClient.getServiceUrl() + "/spr/mob/stu/english/getEnglishContent", map, 94, this,
				new ContentCallback() );
	}

	// -------------------------------------------------------------------------------
	
	/** 退出：已完成则直接关闭，否则弹出退出提示框 */
	private void exit()
	{
		stopAll( true );
		// A progress of 100 is what updateProgress reports when every sentence is recorded, and
		// that case closes the screen without asking.
		int bottomButtonIndex = bottomView.getProgress();
		if ( bottomButtonIndex == 100 )
		{
			finish();
		}
		else
		{
			// Only one existing dialog is dismissed before the exit prompt is shown; the exit
			// dialog is checked first.
			if ( exitDialog != null )
			{
				exitDialog.dismiss();
			}
			else if ( finishDialog != null )
			{
				finishDialog.dismiss();
			}
			exitDialog = DialogUtils.showExitDialog( this, this );
		}
	}
	
	/** 再听一次 */
	private void listenAgain()
	{
		// Stores the current average rating before resetting, so the next completion dialog
		// compares against this run.
		starCount = calculateStars(); // 重新获取其星级
		// 允许翻页
		setPagerScrollable( true );
		// 重置各页状态
		for ( int i = 0; i < units.size(); i++ )
		{
			PictureSpeechFragment fragment = ( PictureSpeechFragment ) fragments.get( i );
			// Every page is reset with restoreProgress(true), and only page 0 becomes current and
			// has its audio prepared.
			fragment.restoreProgress( true );
			if ( i == 0 )
			{
				currentFragment = fragment;
				viewPager.setCurrentItem( 0 );
				prepareAudio( 0 );
			}
		}
		updateProgress();
	}

	// --------------------------------------------------------------------------------------
	
	/** 按平均分计算星级 */
	private int calculateStars()
	{
		double aver = 0;
		// Averages all collected sentence scores and rounds to the nearest whole number before
		// mapping to a level; for example, scores 80.4 and 90 give 170.4 / 2 = 85.2, which rounds
		// to 85.
		for ( int i = 0; i < scores.size(); i++ )
		{
			aver += scores.get( i );
		}
		aver = Math.round( aver / scores.size() );
		return FormatUtil.scoreToLevel( ( float ) aver );
	}

	//-----------------------------------------------------------------------------------------
	
	/** 整本绘本学习完显示其评分 */
	@Override
	public void onCompleteClick()
	{
		stopAll( true );
		if ( exitDialog != null )
		{
			exitDialog.dismiss();
		}
		else if ( finishDialog != null )
		{
			finishDialog.dismiss();
		}
		
		// 收集各页分数
		scores.clear();
		// Scores are gathered page by page in order, and the list is cleared first so repeated
		// completions do not accumulate.
		for ( int i = 0; i < units.size(); i++ )
		{
			PictureSpeechFragment fragment = ( PictureSpeechFragment ) fragments.get( i );
			scores.addAll( fragment.getScores() );
		}
		
		// 显示完成提示框
		finishDialog = DialogUtils.showFinishDialog( this, starCount, calculateStars(), new DialogUtils.OnFinishListener()
		{
			// 关闭提示框
			@Override
			public void onClose()
			{
				finish();
			}
			
			// 再听一次
			@Override
			public void onListenAgain()
			{
				listenAgain();
			}
		} );
	}
	
	/** 表示滑动的状态 */
	@Override
	public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
	{
	
	}
	
	/** 一条录音播放结束后播放下一条 */
	@Override
	public void onSeekProgress( int type, int leftTime, int curTime )
	{
		// Recordings on the current page are played one after another: each call advances
		// recordIndex and either plays the next recording or ends replay. With 3 sentences,
		// indices 0, 1 and 2 play, and the next call sees 3 >= 3 and stops with state 6.
		if ( units == null || units.size() == 0 )
		{
			return;
		}
		
		UnitGroupInfo    unit    = units.get( currentPage );
		if ( unit != null )
		{
			ArrayList<ExerciseInfo2> learnContentList = unit.getLearningContents();
			// 更新Index
			recordIndex++;
			
			if ( learnContentList == null || learnContentList.size() == 0 || recordIndex >= learnContentList
					.size() )
			{
				currentFragment.setListenState( 6 );
				currentFragment.updateSentenceState( 0, true );
			}
			else
			{
				// 播放下一条录音
				playRecord( currentPage, recordIndex );
			}
		}
	}
	
	/** 切换页面 */
	@Override
	public void onPageSelected( int position )
	{
		// 停止语音,重置状态
		stopRecordPlay( false );
		// 更新当前页
		currentFragment = ( PictureSpeechFragment ) fragments.get( position );
		currentFragment.refreshListenState();
		currentPage = position;
		recordIndex = 0;// 录音序号归0
		prepareAudio( position );
	}
	
	/** 允许翻页并重置当前页 */
	@Override
	public void onRecordStop()
	{
		// Once recording stops, paging is allowed again and only the current page is reset with
		// restoreProgress(false).
		setPagerScrollable( true );
		if ( fragments == null || fragments.size() == 0 )
		{
		}
		else
		{
			if ( currentFragment != null )
			{
				currentFragment.restoreProgress( false );
			}
		}
	}
	
	/** 滑动状态变化 */
	@Override
	public void onPageScrollStateChanged( int state )
	{
	}

	// --------------------------------------------------------------------------------------
	
	/** 设置是否允许翻页 */
	public void setPagerScrollable( boolean isCanScroll )
	{
		viewPager.setIsPagerCanScroll( isCanScroll );
	}
	
	/** 准备指定页的音频 */
	public void prepareAudio( int index )
	{
		// Recreates the player if it was cleared, and then loads the given page's audio URL.
		if ( mediaPlayer == null )
		{
			mediaPlayer = new MediaPlayer();
		}
		
		if ( units.size() > 0 )
		{
			String url = units.get( index ).getAudioUrl();
			if ( FormatUtil.isBlankText( url ) )
			{
				// A page with no audio URL, or an empty unit list, is marked -2 so that startAudio
				// will not start the player.
				audioState = -2;
				notifyAudioState( audioState );
			}
			else
			{
				try
				{
					audioState = -1;
					notifyAudioState( audioState );
					// MediaPlayer only accepts a new data source after reset, so this call comes
					// before setDataSource on every page change; preparation is asynchronous and
					// completes in onPrepared.
					mediaPlayer.reset();
					mediaPlayer.setDataSource( url );
					mediaPlayer.prepareAsync();
				}
				catch ( IOException e )
				{
					// If loading the source fails, audioState stays at -1 and the page is never
					// told it is ready.
					e.printStackTrace();
				}
			}
		}
		else
		{
			audioState = -2;
			notifyAudioState( audioState );
		}
	}
	
	/** 设置返回按钮是否可用 */
	public void setBackEnabled( boolean flag )
	{
		backView.setEnabled( flag );
	}
	
	/** 停止录音播放 */
	public void stopRecordPlay( boolean isTeacherTouch )
	{
		if ( recordPlayer == null || currentFragment == null )
		{
			return;
		}
		
		// Listen state 6 is always set; only a teacher-triggered stop also calls
		// updateSentenceState(-1, true).
		recordPlayer.stop();
		currentFragment.setListenState( 6 );
		if ( isTeacherTouch )
		{
			currentFragment.updateSentenceState( -1, true );
		}
	}
	
	/** 确认退出 */
	@Override
	public void onExitConfirmed()
	{
		finish();
	}
	
	@Override
	protected void initViews()
	{
		ViewUtils.adaptLayout( ( RelativeLayout ) findViewById( R.id.rl_activity_picture_book_speech_root ) );
		
		backView = ( ImageView ) findViewById( R.id.english_title_back );
		titleView = ( TextView ) findViewById( R.id.english_title_tv );

		viewPager = ( NoScrollViewPager ) findViewById( R.id.vp_act_picture_speech_content );
		bottomView = ( EnglishBottomView ) findViewById( R.id.ebv_act_picture_speech_bottom_group );
		
		// initData runs after the views are found because it writes the title and bottom-view
		// listener into them.
		initData();
		
		backView.setOnClickListener( this );
		viewPager.setIsPagerCanScroll( true );
		viewPager.addOnPageChangeListener( this );
	}
	
	/** 更新进度 */
	public void updateProgress()
	{
		int totalCount   = 0;   // 句子数量
		int finishedCount = 0;  // 已经完成的句子数
		// 计算总进度
		for ( int i = 0; i < units.size(); i++ )
		{
			// Progress is the number of recorded sentences over the number of sentences across all
			// pages, and null content lists count as empty.
			finishedCount += (( PictureSpeechFragment ) fragments.get( i )).getRecordedCount();
			
			ArrayList<ExerciseInfo2> contentList = units.get( i ).getLearningContents();
			if ( contentList == null )
			{
				contentList = new ArrayList<ExerciseInfo2>();
			}
			
			totalCount += contentList.size();
		}
		// Truncates rather than rounds; for example, 7 recorded out of 9 gives 100.0 / 9 * 7 =
		// 77.7, which becomes 77.
		int percent = ( int ) ( 100.0 / totalCount * finishedCount );
		bottomView.setProgress( percent );

		LogUtil.log( 1111111111111111111l + "" + percent );
	}

	// --------------------------------------------------------------------------------------------
	
	/** 释放开场音效 */
	public void releaseOpeningSound()
	{
		if ( openingSound != null )
		{
			openingSound.release();
		}
	}
	
	/** 把所有录音地址交给录音管理器处理 */
	public void clearRecords()
	{
		// Collects the record URL of every sentence on every page and passes the whole list to
		// SpeechRecorder for deletion in one call.
		ArrayList<String> contentIds = new ArrayList<String>();
		ArrayList<ExerciseInfo2>    contentList = null;
		for ( int i = 0; i < units.size(); i++ )
		{
			contentList = units.get( i ).getLearningContents();
			
			if ( contentList == null )
			{
				contentList = new ArrayList<ExerciseInfo2>();
			}
			
			for ( int j = 0; j < contentList.size(); j++ )
			{
				contentIds.add( contentList.get( j ).getRecordUrl() );
			}
		}
		new SpeechRecorder().deleteFiles( contentIds );
	}
	
	/** 获取音频状态 */
	public int getAudioState()
	{
		return audioState;
	}
	
	/** 开始播放音频 */
	public void startAudio()
	{
		// Start is skipped only when the page has no audio (-2).
		if ( mediaPlayer != null && audioState != -2 )
		{
			mediaPlayer.start();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		exit();
	}
	
	@Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{
			case R.id.english_title_back:
				exit();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_picture_book_speech );
		loadContent();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Sounds are stopped before the recording files are deleted.
		stopAll( false );
		clearRecords();
	}
	
	/** 音频准备好后通知当前页 */
	@Override
	public void onPrepared( MediaPlayer mp )
	{
		audioState = 0;
		notifyAudioState( audioState );
	}
	
	/** 暂停音频 */
	public void pauseAudio()
	{
		if ( mediaPlayer != null )
		{
			if ( mediaPlayer.isPlaying() )
			{
				mediaPlayer.pause();
			}
		}
	}
	
	/** 停止音频 */
	public void stopAudio()
	{
		if ( mediaPlayer != null )
		{
			pauseAudio();
			// Pause always happens first, and rewinding with seekTo(0) is done only once the
			// player has reported prepared (state 0).
			if ( audioState == 0 )
			{
				mediaPlayer.seekTo( 0 );
			}
		}
	}
	
	/** 播放开始录音的di提示音 */
	public void playStartRecordSound()
	{
		if ( startRecordSound != null )
		{
			startRecordSound.play();
		}
	}
	
	/** 结束录音后播放类似dang的声音 */
	public void playStopRecordSound()
	{
		if ( stopRecordSound != null )
		{
			stopRecordSound.play();
		}
	}
	
	/** 从第一条开始播放当前页的录音 */
	@Override
	public void onPlayRecords()
	{
		// Replay always restarts from the first sentence of the current page; onSeekProgress then
		// advances through the rest.
		recordIndex = 0;
		playRecord( currentPage, recordIndex );
	}
	
	/** 绘本内容加载回调 */
	private class ContentCallback implements RequestHelper.RequestCallback
	{
		@Override
		public void onFailure()
		{
			LoadingDialog.hide();
			ToastUtils.showErrorToast( PictureBookSpeechActivity.this );
		}
		
		@Override
		public void onSuccess( Object object, HeadersResponse param )
		{
			if ( object != null && object instanceof ResourceDetailResponse )
			{
				ResourceDetailResponse readInfoBean = ( ResourceDetailResponse ) object;
				// Only code 1001 loads pages and enables paging; any other code shows the server's
				// message instead.
				if ( readInfoBean.getCode() == 1001 )
				{
					units = readInfoBean.getMediaList();
					initPages( units, false );
					setPagerScrollable( true );
				}
				else
				{
					ToastUtils.showToast( PictureBookSpeechActivity.this, readInfoBean.getMessage() );
				}
			}
			else
			{
				ToastUtils.showErrorToast( PictureBookSpeechActivity.this );
			}
			
			LoadingDialog.hide();
		}
	}
}
