/*
 * Plays an English picture book page by page, with one fragment and one audio track per page.
 * Setup reads the book, unit and learn ids from the intent, finds the views, creates one
 * MediaPlayer, binds listeners and posts a content request. On code 1001 the reply's media list
 * becomes one fragment per page in a ViewPager, and page 0's audio starts preparing. The playState
 * field ties the play button's label and actions to the player's phase: preparing, ready, playing
 * or paused. While audio plays, a Timer sends the player position to the current fragment each
 * second for highlighting, and paging, pausing, completion and destruction stop that timer.
 */
package com.js.teacher.platform.base.activity.english.book;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.english.book.adapter.BookPagerAdapter;
import com.js.teacher.platform.base.activity.english.book.fragment.PictureBookFragment;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ParamKeys;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.TypeFaceTextView;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.UnitGroupInfo;
import com.js.teacher.platform.response.ResourceDetailResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 绘本播放的activity
 *
 */
public class EnglishPictureBookActivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		ViewPager.OnPageChangeListener {

	private String uuid;
	private String bookId;
	private String bookTitle;

	private String unitId;
	private String learnType;
	private String learnId;

	private ResourceDetailResponse bookResponse;
	/**
	 * One entry per book page; index i matches index i of pageFragments and the pager position.
	 */
	private ArrayList<UnitGroupInfo> pages;

	private MediaPlayer mediaPlayer;

	/**
	 * The fragment that gets highlight and heartbeat calls: page 0 after setupPager, then
	 * whichever page onPageSelected reports.
	 */
	private PictureBookFragment currentFragment;

	private ArrayList<Fragment> pageFragments;
	private BookPagerAdapter pagerAdapter;

	/**
	 * Both are null whenever no timer is running, and stopProgressTimer depends on that.
	 */
	private Timer progressTimer;
	private TimerTask progressTask;

	private RelativeLayout rootLayout;

	private ViewPager pager;

	private ImageView backButton;
	private TypeFaceTextView titleView;

	private ImageView leftButton;
	private ImageView rightButton;
	private TextView playButton;

	// used to manage audio player
	private int playState = STATE_LOADING;

	/**
	 * LOADING means audio is preparing, COMPLETE means ready to start from the top, and PLAYING
	 * and PAUSE follow the player. updatePlayButtonText maps each state to a label, and
	 * play-button clicks act on it.
	 */
	private static final int STATE_PLAYING = 1;
	private static final int STATE_PAUSE = 2;
	private static final int STATE_COMPLETE = 0;
	private static final int STATE_LOADING = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_book);
	}

	@Override
	protected void initViews() {
		// The intent must be read before the title is set and before the request uses the ids, and
		// the player must exist before listeners are bound to it.
		readIntent();
		initViewsInternal();
		bindListeners();

		requestContent();
	}

	/**
	 * 读取通过intent传递的各参数
	 */
	private void readIntent() {
		uuid = apiClient.getServiceUid();
		Intent intent = getIntent();
		bookId = intent.getStringExtra("book_id");
		// A missing book name becomes an empty title rather than null.
		bookTitle = intent.getStringExtra(ParamKeys.BOOK_NAME) == null ? ""
				: intent.getStringExtra(ParamKeys.BOOK_NAME);
		unitId = intent.getStringExtra(ParamKeys.UNIT_ID);
		learnType = intent.getStringExtra("learn_type");
		learnId = intent.getStringExtra("learn_id");
	}

	/**
	 * 初始化页面view控件
	 */
	private void initViewsInternal() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		backButton = (ImageView) findViewById(R.id.english_title_back);
		titleView = (TypeFaceTextView) findViewById(R.id.english_title_tv);
		pager = (ViewPager) findViewById(R.id.vp_content);

		leftButton = (ImageView) findViewById(R.id.iv_left);
		rightButton = (ImageView) findViewById(R.id.iv_right);
		playButton = (TextView) findViewById(R.id.tv_play);

		ViewUtils.adaptLayout(rootLayout);
		titleView.setText(bookTitle);

		mediaPlayer = new MediaPlayer();
		pageFragments = new ArrayList<>();

	}

	/**
	 * 给控件绑定必要的listener
	 */
	private void bindListeners() {
		backButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		playButton.setOnClickListener(this);

		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);

		// 给ViewPager设置OnPageChangeListener
		pager.addOnPageChangeListener(this);
	}

	/**
	 * 请求服务器数据
	 */
	private void requestContent() {
		LoadingDialog.show(this);
		Map<String, String> params = new HashMap<>();
		// server_uuid, book_id and learn_type are always sent; unit_id and learn_id are sent only
		// when not blank.
		params.put("server_uuid", uuid);
		params.put("book_id", bookId);
		if (!FormatUtil.isBlankText(unitId)) {
			params.put("unit_id", unitId);
		}
		params.put("learn_type", learnType);
		if (!FormatUtil.isBlankText(learnId)) {
			params.put("learn_id", learnId);
		}
		String url = apiClient.getServiceUrl()
				+ "/spr/mob/stu/english/getEnglishContent";
		// The logged URL shows only three of the parameters; the POST body carries all of them.
		LogUtil.logTagged("AAA", url + "?server_uuid=" + uuid + "&book_id="
				+ bookId + "&learn_type=" + learnType);
		RequestHelper.sendPostRequest(url, params,
				94, this,
				new ContentResponseCallback());
	}

	/**
	 * 处理服务学器返回数据或请求失败的情况
	 */
	private class ContentResponseCallback implements
			RequestHelper.RequestCallback {

		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(EnglishPictureBookActivity.this);
		}

		@Override
		public void onSuccess(Object responseInfo, HeadersResponse headersResponse) {
			if (responseInfo != null
					&& responseInfo instanceof ResourceDetailResponse) {
				bookResponse = (ResourceDetailResponse) responseInfo;
				// On code 1001 the pages and fragments are built first. Then, if there is a page,
				// the audio for page 0 starts preparing, and its fragment is already currentFragment.
				if (bookResponse.getCode() == 1001) {
					pages = bookResponse.getMediaList();
					setupPager();
					if (pages != null && !pages.isEmpty()) {
						playPage(0);
					}
				} else {
					ToastUtils.showToast(EnglishPictureBookActivity.this, bookResponse.getMessage());
				}
			} else {
				ToastUtils.showErrorToast(EnglishPictureBookActivity.this);
			}
			LoadingDialog.hide();
		}
	}

	/**
	 * 当媒体播放时, 在这里开始计算高亮
	 */
	private void startProgressTimer() {
		// Each call makes a new Timer. The first tick runs at once and then every 1000 ms on the
		// Timer's own thread, passing the player's position in milliseconds to highlightAt.
		progressTimer = new Timer();
		progressTask = new TimerTask() {

			@Override
			public void run() {
				currentFragment.highlightAt(mediaPlayer.getCurrentPosition());
			}
		};
		progressTimer.schedule(progressTask, 0, 1000);
	}

	private void stopProgressTimer() {
		// Nulling both fields makes repeated calls harmless, as when a page change follows a
		// pause.
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}

	}

	/**
	 * request for book content completed, start to show content
	 */

	private void setupPager() {
		// The arrow buttons appear only when there are at least two pages.
		if (pages != null && pages.size() > 1) {
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
		} else {
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
		}
		// start to show
		PictureBookFragment fragment;
		// Fragments are appended one per page in order, so index i of pageFragments shows
		// pages.get(i).
		for (int i = 0; pages != null && i < pages.size(); i++) {
			fragment = PictureBookFragment.newInstance(pages.get(i));
			pageFragments.add(fragment);
			if (i == 0) {
				currentFragment = fragment;
			}
		}
		pagerAdapter = new BookPagerAdapter(getSupportFragmentManager(),
				pageFragments);
		pager.setAdapter(pagerAdapter);
	}

	private void playPage(int page) {
		try {
			// 先将flag设置成loading
			playState = STATE_LOADING;
			updatePlayButtonText();

			if (mediaPlayer != null) {
				// reset returns the player to the idle state that setDataSource requires, whether
				// it was playing, paused or completed.
				mediaPlayer.reset();
				// The page's getUnitName value is used as the audio source.
				mediaPlayer.setDataSource(pages.get(page).getUnitName());
				// prepareAsync returns at once and onPrepared later marks the track ready. An
				// IOException is only logged, so the button keeps the loading label and taps only
				// show the loading toast.
				mediaPlayer.prepareAsync();// 异步缓冲

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Back to COMPLETE so the next tap calls start again, which plays the finished track from
		// its beginning.
		playState = STATE_COMPLETE;
		updatePlayButtonText();

		// The fragment is told through its onError method, then scheduled highlight ticks are
		// cancelled.
		currentFragment.onError();

		stopProgressTimer();

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Prepared audio gets the same COMPLETE state used after playback ends, so the first tap
		// starts it.
		playState = STATE_COMPLETE;
		updatePlayButtonText();
	}

	private void updatePlayButtonText() {
		switch (playState) {
		case STATE_COMPLETE:
			playButton.setText("播放原音");
			break;

		case STATE_LOADING:

			playButton.setText("正在加载音频");
			break;

		case STATE_PAUSE:
			playButton.setText("继续");
			break;

		case STATE_PLAYING:
			playButton.setText("暂停");
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.english_title_back:
			finish();
			break;

		case R.id.iv_left:
			// Moves back only when the pager is not already on page 0.
			if (pager.getCurrentItem() > 0) {
				pager.setCurrentItem(pager.getCurrentItem() - 1);
			}

			break;

		case R.id.iv_right:
			LogUtil.logTagged("BBB", "BBB" + pager.getCurrentItem()
					+ pageFragments.size());
			// Moves forward by one; the ViewPager then reports the page change to onPageSelected,
			// which loads that page's audio.
			if (pager.getCurrentItem() < pageFragments.size()) {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			}

			break;

		case R.id.tv_play:
			// COMPLETE starts playback and the fragment's heartbeat. PAUSE resumes without
			// restarting the heartbeat. PLAYING pauses and stops the highlight timer. LOADING only
			// shows a toast.
			switch (playState) {
			case STATE_COMPLETE:
				playState = STATE_PLAYING;
				mediaPlayer.start();

				// 开始心跳
				currentFragment.startHeartbeat();

				updatePlayButtonText();
				startProgressTimer();
				break;

			case STATE_PAUSE:
				playState = STATE_PLAYING;
				mediaPlayer.start();

				updatePlayButtonText();
				startProgressTimer();
				break;

			case STATE_PLAYING:
				playState = STATE_PAUSE;
				mediaPlayer.pause();

				updatePlayButtonText();
				stopProgressTimer();
				break;

			case STATE_LOADING:
				Toast.makeText(this, "正在加载音频...", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The new page's audio starts preparing first, and the button shows the loading label
		// until onPrepared fires. The previous page's timer is stopped at the end.
		playPage(position);
		currentFragment = (PictureBookFragment) pageFragments.get(position);
		// The heartbeat starts on the selected fragment as soon as it is shown, before any of its
		// audio plays.
		currentFragment.startHeartbeat();

		stopProgressTimer();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDestroy() {
		// The player is stopped, reset, released and dropped before super.onDestroy. The null
		// field then makes the null check in playPage skip it. The timer is cancelled afterwards.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		stopProgressTimer();

		super.onDestroy();
	}

}
