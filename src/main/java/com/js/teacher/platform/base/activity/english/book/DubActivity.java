/*
 * Runs a paged dubbing session with one DubFragment per VideoDubInfo from the launching intent,
 * each paired with a fresh UnitInfo, in a pager whose swiping can be switched off. initViews reads
 * the intent first, then builds views and pages, then wires listeners. Page building needs
 * dubItems, and showPage needs pageCount. Each onComplete call advances the bottom progress bar,
 * and the complete button turns on once the bar reaches the item count. Pressing complete merges
 * every item's composed video into one MP4 on a background thread, then opens DubResultActivity
 * with the merged path, the average star count and the book name.
 */
package com.js.teacher.platform.base.activity.english.book;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.english.book.adapter.BookPagerAdapter;
import com.js.teacher.platform.base.activity.english.book.fragment.DubFragment;
import com.js.teacher.platform.base.activity.english.book.result.UnitInfo;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.Mp4Merger;
import com.js.teacher.platform.base.utils.MediaPlayerManager;
import com.js.teacher.platform.base.view.NoScrollViewPager;
import com.js.teacher.platform.base.view.TypeFaceTextView;
import com.js.teacher.platform.model.VideoDubInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("HandlerLeak")
public class DubActivity extends BaseActivity implements OnPageChangeListener {

	private RelativeLayout rootLayout, titleLayout,bottomLayout;

	private TextView pageIndexText;

	private ImageView backButton,completeButton;

	private TypeFaceTextView titleText;

	private NoScrollViewPager pager;

	private ArrayList<Fragment> pages;

	private BookPagerAdapter pagerAdapter;

	/**
	 * pageCount is set from dubItems.size() in onRefresh; currentPage is the zero-based index of
	 * the page on screen.
	 */
	private int pageCount;
	private int currentPage;

	private ProgressBar progressBar;

	private MediaPlayerManager dubManager;

	/**
	 * Reassigned by showPage; initViews3 and onPause call into it, so showPage has to run before
	 * either of them.
	 */
	private DubFragment currentDubPage;

	/**
	 * Holds one UnitInfo per dub item at the same index as pages; each one is handed to its
	 * fragment when the fragment is created.
	 */
	private ArrayList<UnitInfo> recordings;

	private String startDate;
	private String completeDate;

	private String composePath;

	/**
	 * Sum of the parseable star counts over all items, recomputed on every merge attempt.
	 */
	private int totalStars = 0;

	/**
	 * True after a merge succeeds, so a later press of complete skips merging and goes straight to
	 * the result page.
	 */
	private boolean completed = false;
	private String bookName;
	private String bookId;

	private ArrayList<VideoDubInfo> dubItems;

	/**
	 * Set just before leaving for the result page so onDestroy keeps the
	 * MediaPlayerManager.getInstance() player; DubResultActivity obtains its player the same way.
	 */
	private boolean exiting = false;

	/**
	 * Needs onRefresh to have filled dubItems, bookName and bookId.
	 */
	private void initViews3() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root);

		titleLayout = (RelativeLayout) findViewById(R.id.include_title);
		backButton = (ImageView) findViewById(R.id.english_title_back);
		titleText = (TypeFaceTextView) findViewById(R.id.english_title_tv);

		pageIndexText = (TextView) findViewById(R.id.tv_page_index);

		pager = (NoScrollViewPager) findViewById(R.id.vp_content);
		
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		progressBar = (ProgressBar) findViewById(R.id.include_english_bottom_progress);
		completeButton = (ImageView) findViewById(R.id.include_english_bottom_btn_complete);

		ViewUtils.adaptLayout(rootLayout);

		titleText.setText(bookName);

		dubManager = MediaPlayerManager.getInstance();

		recordings = new ArrayList<UnitInfo>();
		pages = new ArrayList<Fragment>();
		// Index i gets its UnitInfo and fragment at the same i, so pages.get(currentPage) belongs
		// to dubItems.get(currentPage).
		for (int i = 0; i < dubItems.size(); i++) {
			UnitInfo unitInfo = new UnitInfo();
			recordings.add(unitInfo);
			DubFragment fragment = DubFragment.newInstance(dubItems.get(i), i,
					unitInfo);
			pages.add(fragment);
		}
		// The bar's max equals the item count, so the button turns on after that many onComplete
		// calls, e.g. 4 items need 4 calls.
		progressBar.setMax(dubItems.size());
		progressBar.setProgress(0);
		
		pagerAdapter = new BookPagerAdapter(getSupportFragmentManager(), pages);
		pager.setAdapter(pagerAdapter);
		// Only the first page is shown with autoplay; pages reached by paging pass false.
		showPage(true);
		
		completeButton.setEnabled(false);

		// Only the target path of the merged video is set and its folder (also the recorder's) made
		// here; nothing is written until the complete button is pressed.
		composePath = Environment.getExternalStorageDirectory().getPath()
				+ "/studentplatform/dub/" + apiClient.getServiceUid()
				+ "/" + bookId + ".mp4";
		new File(composePath).getParentFile().mkdirs();

		startDate = FormatUtil.formatDateTime(Calendar.getInstance());

		// Comes after showPage because currentDubPage is only assigned there.
		currentDubPage.setScale(ViewUtils.getScale());
		
		LogUtil.logTagged("BBB", "BBB ONCREATE");
	}

	/**
	 * Shows a one-based index, so currentPage 0 of 5 displays "<1/5>", then gives the page at
	 * currentPage the shared player.
	 */
	private void showPage(boolean autoplay) {
		pageIndexText.setText("<" + (currentPage + 1) + "/" + pageCount + ">");
		currentDubPage = (DubFragment) pages.get(currentPage);
		currentDubPage.setPlayer(dubManager, autoplay);
		
	}

	private void initListeners() {
		backButton.setOnClickListener(this);

		pager.addOnPageChangeListener(this);
		
		completeButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dub);
	}

	@Override
	protected void initViews() {
		// The order matters: initViews3 reads the intent values that onRefresh stores, and
		// initListeners needs the views it binds.
		onRefresh();
		initViews3();
		initListeners();
	}

	private void onRefresh() {
		currentPage = 0;
		Intent intent = getIntent();
		// A missing book_name becomes an empty title; book_id and the list are used as given.
		bookName = intent.getStringExtra("book_name") != null ? intent.getStringExtra("book_name") : "";
		bookId = intent.getStringExtra("book_id");
		dubItems = (ArrayList<VideoDubInfo>) intent
				.getSerializableExtra("video_dub_list");
		pageCount = dubItems.size();
	}

	/**
	 * True hides the title, the bottom bar and the page index and locks paging; false shows all
	 * three again and unlocks paging.
	 */
	public void setImmersive(boolean immersived) {
		setPagerScrollable(!immersived);


		if (immersived) {
			titleLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			pageIndexText.setVisibility(View.GONE);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			pageIndexText.setVisibility(View.VISIBLE);
		}
	}

	public void setPagerScrollable(boolean scrollable) {
		pager.setIsPagerCanScroll(scrollable);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		currentPage = arg0;
		showPage(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.english_title_back:
			finish();
			break;
		case R.id.include_english_bottom_btn_complete:
			// When the merge returns false, the dialog is hidden, completed stays false and the next
			// press rebuilds the path list and merges again.
			LoadingDialog.show(this);

			// A finished merge is not repeated; the existing file at composePath is passed on.
			if(completed){
				finishWithResult();
			}else{
				completeDate = FormatUtil.formatDateTime(Calendar.getInstance());
				final List<String> pathList = new ArrayList<String>();
				// Reset so that a retry after a failed merge does not count stars twice.
				totalStars = 0;
				for(int i=0;i<dubItems.size();i++){
					pathList.add(dubItems.get(i).getVideoComposeUrl());
					// Blank counts add nothing, e.g. "3", "" and "5" sum to 8.
					if(!FormatUtil.isBlankText(dubItems.get(i).getStarCount()))
						totalStars += Integer.parseInt(dubItems.get(i).getStarCount());
				}
				// The merge runs off the main thread, so the loading dialog draws while it works.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final boolean merged = Mp4Merger.concatMovies(pathList, composePath);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Written on the UI thread, where onClick also reads it.
								completed = merged;
								if(completed)
									finishWithResult();
								else
									LoadingDialog.hide();
							}
						});
					}
				}).start();
			}
			
			break;
		default:
			break;
		}
	}
	
	private void finishWithResult(){
		openResultPage();
	}

	/**
	 * exiting is set before finish() so that onDestroy skips releasing the player the next screen
	 * uses.
	 */
	private void openResultPage() {
		exiting = true;
		finish();
		Intent intent = new Intent(DubActivity.this, DubResultActivity.class);
		intent.putExtra("local_compose_url", composePath);
		// Integer division of the sum by the item count, e.g. 8 stars over 3 items passes 2.
		intent.putExtra("total_star", totalStars/dubItems.size());
		intent.putExtra("book_name", bookName);
		startActivity(intent);
	}

	/**
	 * Each call adds one to the bar; when progress equals max, the button is turned on and given
	 * the completed image.
	 */
	public void onComplete() {
		progressBar.setProgress(progressBar.getProgress() + 1);
		if (progressBar.getProgress() == progressBar.getMax()) {
			completeButton.setEnabled(true);
			completeButton.setImageResource(R.drawable.english_complete_progress_btn);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the shared player only when the activity is closed by any route other than the
		// result page.
		if(!exiting)
			dubManager.release();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Prepares the visible page for return: starts its heartbeat and sets it to autoplay.
		currentDubPage.startHeartbeat();
		currentDubPage.setAutoPlay(true);
		super.onPause();
	}

}
