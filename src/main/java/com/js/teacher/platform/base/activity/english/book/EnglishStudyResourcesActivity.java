/*
 * Shows a paged, filterable grid of English books and sends a tapped book either to a study screen
 * or to an assignment screen. Startup chains two POST requests: version types come first, and only
 * a 1001 reply triggers the first book page. Two popups set the filter fields (bookType,
 * versionTypeId, gradeId) that requestBookList sends. Each filter change, pull-down or load-more
 * then clears or appends to the shared `books` list. For dubbing books not yet cached, the content
 * reply starts two downloads per video, and one shared listener counts them across callbacks
 * before saving the batch to WorkCacheStore.
 */
package com.js.teacher.platform.base.activity.english.book;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.httpclient.core.exception.HttpError;
import com.httpclient.core.response.DownloadResult;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.english.book.adapter.BookGridAdapter;
import com.js.teacher.platform.base.activity.english.book.adapter.VersionTypeAdapter;
import com.js.teacher.platform.base.adapter.EnglishListChooseAdapter;
import com.js.teacher.platform.base.activity.english.EnglishAssignResourceActivity;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.utils.DateUtils;
import com.js.teacher.platform.base.utils.FileDownloader;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ParamKeys;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.ProgressImageView;
import com.js.teacher.platform.base.view.RefreshAndLoadLinearLayout;
import com.js.teacher.platform.model.EnglishBookListInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.KeyValueInfo;
import com.js.teacher.platform.model.VersionTypeInfo;
import com.js.teacher.platform.model.VideoDubInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.BookListResponse2;
import com.js.teacher.platform.response.BookTypeListResponse;
import com.js.teacher.platform.response.ResourceDetailResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance handles popup item taps, radio changes, grid item callbacks and both refresh
 * gestures; onClick is inherited from BaseActivity, which is what lets bindListeners pass this to
 * setOnClickListener.
 */
public class EnglishStudyResourcesActivity extends BaseActivity implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, RadioGroup.OnCheckedChangeListener, BookGridAdapter.ItemClickListener, RefreshAndLoadLinearLayout.OnFooterRefreshListener, RefreshAndLoadLinearLayout.OnHeaderRefreshListener {
	/**
	 * Holds the tapped book's getNewCatalogLevel; openBookByType branches on 10/11, 0 and 1 and
	 * ignores other values.
	 */
	private int itemType;
	private int pageFrom;
	/**
	 * Within catalog level 0, picks which study screen opens; the content request and
	 * BookContentCallback also use it.
	 */
	private int learnType;
	/**
	 * One-based page sent as page_index; reset to 1 whenever the list is cleared.
	 */
	private int pageIndex;
	/**
	 * Taken from the latest book-list reply; stays 0 until one arrives, so load-more does nothing
	 * before then.
	 */
	private int totalPages;
	private String gradeId;
	private String bookName;
	/**
	 * Filled from the book's getVolume, and sent as BOOK_VOLUME or BOOK_NAME_2 by openBookByType.
	 */
	private String unitId;
	/**
	 * Tag of the checked radio button in the resource popup, or "all"; it is both a request
	 * parameter and the key into versionTypeMap.
	 */
	private String bookType;
	/**
	 * Filled from the book's getType; the value "1" changes which ids openAssignResource sends.
	 */
	private String bookTypeName;
	private String versionTypeId;
	private String bookId;
	/**
	 * Filled from the book's getVersionTypeId and sent as the assignment book id only when
	 * bookTypeName is "1".
	 */
	private String assignBookId;
	private View resourcePopupView;
	private View gradePopupView;
	private RadioGroup bookTypeGroup;
	private RadioButton allResourceButton;
	private ListView versionTypeList;
	private ListView gradeList;
	private ImageView backButton;
	private TextView titleText;
	private TextView curResourceText;
	private TextView curGradeText;
	private GridView booksGrid;
	private LinearLayout noDataView;
	private RelativeLayout gradeSelector;
	private RelativeLayout resourceSelector;
	private EnglishListChooseAdapter gradeAdapter;
	private RefreshAndLoadLinearLayout booksRefreshLayout;
	/**
	 * Replaced wholesale by the version-type reply; each key is a bookType tag.
	 */
	private Map<String, ArrayList<VersionTypeInfo>> versionTypeMap;
	private ArrayList<VersionTypeInfo> versionTypeItems;
	/**
	 * Shared backing list for bookAdapter; callers clear it before asking for page 1, and
	 * BookListCallback only appends.
	 */
	private ArrayList<EnglishBookListInfo> books;
	private ArrayList<KeyValueInfo> gradeItems;
	private VersionTypeAdapter versionTypeAdapter;
	private BookGridAdapter bookAdapter;
	private BookListResponse2 bookListResponse;
	private BookTypeListResponse versionTypeResponse;
	/**
	 * Set by a dub content reply; the download listener indexes into it by the index each download
	 * was started with.
	 */
	private ArrayList<VideoDubInfo> dubVideos;

	/**
	 * Counts finished downloads of the current batch, successful or not; the batch ends at twice
	 * the number of videos.
	 */
	private int dubDownloadCount = 0;
	private boolean dubDownloading = false;
	/**
	 * Sticky for the batch, so that only the first error shows a toast and nothing is cached if
	 * any file failed.
	 */
	private boolean dubDownloadFailed = false;
	/**
	 * Captured when the batch starts, so the cache entry is written for that book even if a later
	 * tap changes bookId.
	 */
	private String dubBookId;
	private ProgressImageView dubProgress;
	/**
	 * A single listener serves every dub batch; its state lives in the activity fields above and
	 * is reset in BookContentCallback before the downloads start.
	 */
	FileDownloader.DownloadListener dubDownloadListener = new FileDownloader.DownloadListener() {

		@Override
		public void onStart() {}

		@Override
		public void onProgress(long currentSize, long totalSize, boolean isDownloadEnd) {}

		@Override
		public void onError(HttpError httpError, String error) {
			if (!dubDownloadFailed) {
				ToastUtils.showErrorToast(EnglishStudyResourcesActivity.this);
			}
			dubDownloadFailed = true;
			// Errors count toward the total too, otherwise a failed batch would never end; with 3
			// videos the batch closes on the 6th callback of either kind.
			dubDownloadCount++;
			if (dubDownloadCount == dubVideos.size() * 2) {
				dubDownloadCount = 0;
				dubDownloading = false;
				// -1 is the same progress value that the content failure paths set on the item.
				dubProgress.setProgress(-1);
			}
		}

		@Override
		public void onDownloaded(DownloadResult<File> downloadResult, int index, ProgressImageView progressImageView) {
			// Same three keys as countDubVideos and loadDubVideos, so the saved entry is found on
			// the next tap.
			Map<String, String> paramsMap = new HashMap<>();
			paramsMap.put("server_uuid", apiClient.getServiceUid());
			paramsMap.put("book_id", dubBookId);
			paramsMap.put("unit_id", "");
			VideoDubInfo videoInfo = dubVideos.get(index);
			// Local file names are built as "yy" or "xy" plus the video id, so the prefix tells
			// which remote URL this file replaces with its local path.
			if (downloadResult.result.getName().substring(0, 2).equals("yy")) {
				videoInfo.setVideoUrl(downloadResult.result.getAbsolutePath());
			} else {
				videoInfo.setVideoNoSoundUrl(downloadResult.result.getAbsolutePath());
			}
			// A count of 0 means this is the first success of the batch.
			if (dubDownloadCount == 0) {
				LoadingDialog.hide();
			}
			dubDownloadCount++;
			// two files (yy and xy) are downloaded per video
			progressImageView.setProgress(dubDownloadCount * 100 / (dubVideos.size() * 2));
			// Integer division; with 3 videos the bar moves 16, 33, 50, 66, 83, 100.
			if (dubDownloadCount == dubVideos.size() * 2) {
				// Saving the info row is what makes countDubVideos return more than 0, so a later
				// tap opens DubActivity instead of downloading again.
				if (!dubDownloadFailed) {
					WorkCacheStore.saveDubInfo(EnglishStudyResourcesActivity.this, paramsMap);
					for (int i = 0; i < dubVideos.size(); i++) {
						WorkCacheStore.saveDubVideoInfo(EnglishStudyResourcesActivity.this, paramsMap, dubVideos.get(i));
					}
				} else {
					progressImageView.setProgress(-1);
				}
				// Clearing dubDownloading marks the download as finished; openBookByType reads
				// it as a download still running.
				dubDownloadCount = 0;
				dubDownloading = false;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_english_study_resources);
	}

	@Override
	protected void initViews () {
		// Data defaults must exist before the grade adapter reads gradeId, and views must be found
		// before listeners and adapters are attached; the network call comes last.
		initData();
		findViews();
		bindListeners();
		initVersionTypeList();
		initGradeList();
		requestVersionTypes();
	}

	private void initData () {
		pageFrom = getIntent().getIntExtra("page_from", 0);
		pageIndex = 1;
		// "all" is sent for a filter that has not been picked; these three values go into the
		// first book request.
		gradeId = "all";
		versionTypeId = "all";
		bookType = "all";
	}

	private void findViews () {
		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.ll_root);
		backButton = (ImageView) findViewById(R.id.english_title_back);
		titleText = (TextView) findViewById(R.id.english_title_tv);
		booksGrid = (GridView) findViewById(R.id.gv_books);
		booksRefreshLayout = (RefreshAndLoadLinearLayout) findViewById(R.id.ral_books);
		noDataView = (LinearLayout) findViewById(R.id.ll_no_data);
		resourceSelector = (RelativeLayout) findViewById(R.id.rl_selection_resource);
		gradeSelector = (RelativeLayout) findViewById(R.id.rl_selection_grade);
		curResourceText = (TextView) findViewById(R.id.tv_cur_resource);
		curGradeText = (TextView) findViewById(R.id.tv_cur_grade);
		ViewUtils.adaptLayout(rootLayout);

		// 资源选择弹窗View
		resourcePopupView = LayoutInflater.from(this).inflate(R.layout.pop_english_resources, null);
		LinearLayout popRootLayout = (LinearLayout) resourcePopupView.findViewById(R.id.pop_ll_root);
		bookTypeGroup = (RadioGroup) resourcePopupView.findViewById(R.id.pop_rg_book_type);
		allResourceButton = (RadioButton) resourcePopupView.findViewById(R.id.pop_rb_all);
		versionTypeList = (ListView) resourcePopupView.findViewById(R.id.pop_lv_version_type);
		ViewUtils.adaptLayout(popRootLayout);

		// 年级选择弹窗View
		gradePopupView = LayoutInflater.from(this).inflate(R.layout.pop_english_list_choose_list, null);
		LinearLayout gradePopRootLayout = (LinearLayout) gradePopupView.findViewById(R.id.ll_pop_english_list_choose_list_root);
		gradeList = (ListView) gradePopupView.findViewById(R.id.lv_pop_english_list_choose_list);
		ViewUtils.adaptLayout(gradePopRootLayout);

		titleText.setText(R.string.english_list_008);
		books = new ArrayList<>();
		// This activity is passed as the item listener, so cover and release taps return through
		// onBookItemClick.
		bookAdapter = new BookGridAdapter(this, books, EnglishStudyResourcesActivity.this);
		booksGrid.setAdapter(bookAdapter);
	}

	private void bindListeners () {
		booksRefreshLayout.setOnHeaderRefreshListener(this);
		booksRefreshLayout.setOnFooterRefreshListener(this);

		backButton.setOnClickListener(this);
		resourceSelector.setOnClickListener(this);
		gradeSelector.setOnClickListener(this);

		bookTypeGroup.setOnCheckedChangeListener(this);
		// A click fires even when the button is already checked, which a checked-change listener
		// would not report, so tapping it always resets the version filter.
		allResourceButton.setOnClickListener(this);
		versionTypeList.setOnItemClickListener(this);
		gradeList.setOnItemClickListener(this);
	}

	private void initVersionTypeList () {
		// Starts empty, so the version list stays blank until the server map arrives and a book
		// type is checked.
		versionTypeMap = new HashMap<>();
		versionTypeItems = new ArrayList<>();
		versionTypeAdapter = new VersionTypeAdapter(versionTypeItems, EnglishStudyResourcesActivity.this);
		versionTypeList.setAdapter(versionTypeAdapter);
	}

	private void refreshVersionTypeList () {
		versionTypeItems.clear();
		// A book type with no entry in the map leaves the list empty rather than keeping the old
		// items.
		if (versionTypeMap.get(bookType) != null) {
			versionTypeItems.addAll(versionTypeMap.get(bookType));
		}
		versionTypeAdapter.notifyDataSetChanged();
	}

	private void initGradeList () {
		gradeItems = new ArrayList<>();
		// Keys are sent as grade_id and values are shown in curGradeText.
		gradeItems.add(new KeyValueInfo("all", "全部年级"));
		gradeItems.add(new KeyValueInfo("first-grade", "一年级"));
		gradeItems.add(new KeyValueInfo("second-grade", "二年级"));
		gradeItems.add(new KeyValueInfo("third-grade", "三年级"));
		gradeItems.add(new KeyValueInfo("fourth-grade", "四年级"));
		gradeItems.add(new KeyValueInfo("fifth-grade", "五年级"));
		gradeItems.add(new KeyValueInfo("sixth-grade", "六年级"));
		// The adapter marks the entry whose key equals gradeId, which initData has set to "all".
		gradeAdapter = new EnglishListChooseAdapter(this, gradeItems, gradeId);
		gradeList.setAdapter(gradeAdapter);
	}

	private void requestVersionTypes () {
		// This dialog is hidden by the book-list callback on the success path, since a successful
		// version reply goes straight on to requestBookList.
		LoadingDialog.show(this);
		Map<String, String> paramsMap = new HashMap<>();
		String serverUuid = apiClient.getServiceUid();
		paramsMap.put("server_uuid", serverUuid);
		String requestUrl = apiClient.getServiceUrl() + "/spr/mob/tec/english/getEnglishBookVersionType";
		RequestHelper.sendPostRequest(requestUrl, paramsMap, 103, EnglishStudyResourcesActivity.this, new VersionTypeCallback());
		LogUtil.logTagged("BBB", "BBB " + requestUrl + "?server_uuid=" + serverUuid);
	}

	/**
	 * Shows no dialog of its own; every current filter and the page number are sent each time.
	 */
	private void requestBookList () {
		Map<String, String> paramsMap = new HashMap<>();
		String serverUuid = apiClient.getServiceUid();
		paramsMap.put("server_uuid", serverUuid);
		paramsMap.put("book_type", bookType);
		paramsMap.put("version_type_id", versionTypeId);
		paramsMap.put("grade_id", gradeId);
		paramsMap.put("page_index", String.valueOf(pageIndex));
		String requestUrl = apiClient.getServiceUrl() + "/spr/mob/tec/english/getEnglishBook";
		RequestHelper.sendPostRequest(requestUrl, paramsMap, 104, EnglishStudyResourcesActivity.this, new BookListCallback());
		LogUtil.logTagged("BBB", "BBB " + requestUrl + "?server_uuid=" + serverUuid + "&book_type=" + bookType + "&version_type_id=" + versionTypeId + "&grade_id=" + gradeId + "&page_index=" + pageIndex);
	}

	private void openAssignResource(){
		Intent intent = new Intent(EnglishStudyResourcesActivity.this, EnglishAssignResourceActivity.class);
		intent.putExtra("assign_res_grade", gradeId);
		// For type "1" the version type id goes out as the book id and the tapped book's id as the
		// picture-book id.
		if (FormatUtil.isEqual(bookTypeName, "1")) {
			intent.putExtra("assign_res_book_id", assignBookId);
			intent.putExtra("assign_res_pic_book_id", bookId);
		} else {
			intent.putExtra("assign_res_book_id", bookId);
		}
		intent.putExtra("assign_res_book_name", bookName);
		intent.putExtra("assign_res_book_type", bookTypeName);
		startActivity(intent);
	}

	private void reportBookView () {
		Map<String, String> paramsMap = new HashMap<>();
		String serverUuid = apiClient.getServiceUid();
		paramsMap.put("server_uuid", serverUuid);
		paramsMap.put("api_version", "1.1");
		paramsMap.put("book_id", bookId);
		String requestUrl = apiClient.getServiceUrl() + "/spr/mob/tec/personal/bookViewsCount";
		// No callback, so the reply and any failure are ignored.
		RequestHelper.sendPostRequest(requestUrl, paramsMap, 105, EnglishStudyResourcesActivity.this, null);
		LogUtil.logTagged("BBB", "BBB " + requestUrl + "?server_uuid=" + serverUuid + "&api_version=1.1&book_id=" + bookId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both popup lists share this handler and are told apart by the list's view id.
		switch (parent.getId()) {
			case R.id.pop_lv_version_type:
				curResourceText.setText(versionTypeItems.get(position).getVersionTypeName());
				versionTypeId = versionTypeItems.get(position).getVersionTypeId();
				break;
			case R.id.lv_pop_english_list_choose_list:
				curGradeText.setText(gradeItems.get(position).getValue());
				gradeId = gradeItems.get(position).getKey();
				gradeAdapter.setSelectedKey(gradeId);
				gradeAdapter.notifyDataSetChanged();
				break;
		}
		// Either choice restarts at page 1 with an empty list, so results of the old filter are
		// not mixed with the new ones.
		PopupUtils.dismissPopup(this);
		pageIndex = 1;
		books.clear();
		requestBookList();
	}

	@Override
	public void onDismiss() {
		PopupUtils.dismissPopup(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio button carries its book_type value as a tag; changing it only refills the
		// version list, and the new bookType is sent with the next book request.
		bookType = (String) ((RadioButton) group.findViewById(checkedId)).getTag();
		refreshVersionTypeList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the version filter is reset here; bookType and gradeId keep their values.
			case R.id.pop_rb_all:
				PopupUtils.dismissPopup(this);
				curResourceText.setText("全部资源");
				pageIndex = 1;
				versionTypeId = "all";
				books.clear();
				requestBookList();
				break;
			case R.id.rl_selection_resource:
				PopupUtils.showPopupAligned(resourcePopupView, resourceSelector, true, true, this, true);
				break;
			case R.id.rl_selection_grade:
				PopupUtils.showPopupAligned(gradePopupView, gradeSelector, true, true, this, true);
				break;
			case R.id.english_title_back:
				onBackPressed();
				break;
		}
	}

	/**
	 * Reads the bookId and learnType fields at call time, so it must run right after
	 * onBookItemClick has set them.
	 */
	private void loadBookContent(final String bookName, final ProgressImageView progressImageView) {
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("server_uuid", apiClient.getServiceUid());
		paramsMap.put("book_id", bookId);
		paramsMap.put("unit_id", "");
		paramsMap.put("learn_type", String.valueOf(learnType));
		paramsMap.put("learn_id", "");
		String requestUrl = apiClient.getServiceUrl() + "/spr/mob/stu/english/getEnglishContent";
		// A null view means a modal dialog (learn type 13); a real view shows progress on the
		// book's grid item (learn type 15).
		if (progressImageView == null) {
			LoadingDialog.show(this);
		} else {
			progressImageView.setProgress(0);
		}
		// The learn type and book id are copied into the callback so a later click on another
		// book cannot change how this response is handled.
		RequestHelper.sendPostRequest(requestUrl, paramsMap, 94, EnglishStudyResourcesActivity.this, new BookContentCallback(learnType, bookId, progressImageView));
	}

	private void openBookByType(View parentView) {
		Intent intent;
		switch (itemType) {
			case 10:
			case 11:
				intent = new Intent(EnglishStudyResourcesActivity.this, EnglishUnitActivity.class);
				intent.putExtra(ParamKeys.BOOK_ID, bookId);
				intent.putExtra(ParamKeys.BOOK_NAME, bookName);
				intent.putExtra(ParamKeys.BOOK_VOLUME, unitId);
				intent.putExtra(ParamKeys.BOOK_TYPE, bookTypeName);
				startClearTask(intent);
				break;
			case 0:
				switch (learnType) {
					// Each learn type opens its own screen with its own extra keys; types 1 and 4
					// send learnType as an int, while 3, 7, 10, 11, 12 and 14 send it as a string,
					// so receivers must read the matching type.
					case 1:
						intent = new Intent(EnglishStudyResourcesActivity.this, EnglishWordSpeechActivity.class);
						intent.putExtra(ParamKeys.SPEECH_BOOK_ID, bookId);
						intent.putExtra(ParamKeys.SPEECH_UNIT_ID, "");
						intent.putExtra(ParamKeys.SPEECH_LEARN_TYPE, learnType);
						intent.putExtra(ParamKeys.SPEECH_LEARN_ID, "");
						intent.putExtra(ParamKeys.STAR_COUNT, 0);
						startClearTask(intent);
						break;
					case 4:
						intent = new Intent(EnglishStudyResourcesActivity.this, EnglishWordChooseActivity.class);
						intent.putExtra(ParamKeys.BOOK_ID_5, bookId);
						intent.putExtra(ParamKeys.UNIT_ID_4, "");
						intent.putExtra(ParamKeys.LEARN_TYPE_3, learnType);
						intent.putExtra(ParamKeys.LEARN_ID_3, "");
						intent.putExtra(ParamKeys.STAR_COUNT_4, 0);
						startClearTask(intent);
						break;
					case 7:
						intent = new Intent(EnglishStudyResourcesActivity.this, EnglishReadActivity.class);
						intent.putExtra(ParamKeys.BOOK_ID_4, bookId);
						intent.putExtra(ParamKeys.UNIT_ID_3, "");
						intent.putExtra(ParamKeys.LEARN_TYPE_2, String.valueOf(learnType));
						intent.putExtra(ParamKeys.LEARN_ID_2, "");
						intent.putExtra(ParamKeys.STAR_COUNT_3, 0);
						startClearTask(intent);
						break;
					case 3:
						intent = new Intent(EnglishStudyResourcesActivity.this, EnglishSelectReadActivity.class);
						intent.putExtra(ParamKeys.BOOK_ID_3, bookId);
						intent.putExtra(ParamKeys.UNIT_ID_2, "");
						intent.putExtra(ParamKeys.LEARN_TYPE, String.valueOf(learnType));
						intent.putExtra(ParamKeys.LEARN_ID, "");
						intent.putExtra(ParamKeys.STAR_COUNT_2, 0);
						startClearTask(intent);
						break;
					case 10:
						intent = new Intent(EnglishStudyResourcesActivity.this, EnglishListenActivity.class);
						intent.putExtra(ParamKeys.BOOK_ID_6, bookId);
						intent.putExtra(ParamKeys.UNIT_ID_5, "");
						intent.putExtra(ParamKeys.LEARN_TYPE_4, String.valueOf(learnType));
						intent.putExtra(ParamKeys.LEARN_ID_4, "");
						intent.putExtra(ParamKeys.STAR_COUNT_5, 0);
						startClearTask(intent);
						break;
					case 11:
					case 12:
						intent = new Intent(EnglishStudyResourcesActivity.this, EnglishPictureBookActivity.class);
						intent.putExtra(ParamKeys.BOOK_ID, bookId);
						intent.putExtra(ParamKeys.BOOK_NAME, bookName);
						intent.putExtra(ParamKeys.UNIT_ID, "");
						intent.putExtra(ParamKeys.LEARN_TYPE_4, String.valueOf(learnType));
						intent.putExtra(ParamKeys.LEARN_ID_4, "");
						startClearTask(intent);
						break;
					case 13:
						// The video URL is only known from the content reply, so the screen is
						// opened later by BookContentCallback.
						loadBookContent(bookName, null);
						break;
					case 14:
						intent = new Intent(EnglishStudyResourcesActivity.this, PictureBookSpeechActivity.class);
						intent.putExtra("book_name", bookName);
						intent.putExtra("book_id", bookId);
						intent.putExtra("unit_id", "");
						intent.putExtra("learn_type", String.valueOf(learnType));
						intent.putExtra("learn_id", "");
						intent.putExtra("star_count", 0);
						startClearTask(intent);
						break;
					case 15:
						// Cached videos open at once; a running batch blocks a second one;
						// otherwise the content is fetched and downloaded, with the progress view
						// taken from the tapped view's parent layout.
						if (countDubVideos(bookId) > 0) {
							intent = new Intent(EnglishStudyResourcesActivity.this, DubActivity.class);
							intent.putExtra("video_dub_list", loadDubVideos(bookId));
							intent.putExtra("book_name", bookName);
							intent.putExtra("book_id", bookId);
							startClearTask(intent);
						} else if (dubDownloading) {
							Toast.makeText(this, "当前正在下载图书，稍后点击下载吧", Toast.LENGTH_SHORT).show();
						} else {
							ProgressImageView progressView = (ProgressImageView) ((View) parentView.getParent()).findViewById(R.id.item_piv_progress);
							loadBookContent(bookName, progressView);
						}
						break;
				}
				break;
			case 1:
				// Level 1 sends the volume held in unitId as the book name.
				intent = new Intent(EnglishStudyResourcesActivity.this, EnglishModeActivity.class);
				intent.putExtra(ParamKeys.UNIT_ID, "");
				intent.putExtra(ParamKeys.UNIT_NAME, "");
				intent.putExtra(ParamKeys.BOOK_ID_2, bookId);
				intent.putExtra(ParamKeys.BOOK_NAME_2, unitId);
				startClearTask(intent);
				break;
		}
	}

	/**
	 * Counts cached dub entries for the book; the key set matches the one the download listener
	 * saves under.
	 */
	private int countDubVideos(String bookId) {
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("server_uuid", apiClient.getServiceUid());
		paramsMap.put("book_id", bookId);
		paramsMap.put("unit_id", "");
		return WorkCacheStore.getDubInfoCount(this, paramsMap);
	}

	private ArrayList<VideoDubInfo> loadDubVideos(String bookId) {
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("server_uuid", apiClient.getServiceUid());
		paramsMap.put("book_id", bookId);
		paramsMap.put("unit_id", "");
		return WorkCacheStore.getDubVideoInfoList(this, paramsMap);
	}

	@Override
	public void onBookItemClick(int position, View v) {
		// All fields are copied before branching because openBookByType, openAssignResource and
		// reportBookView read them instead of taking parameters.
		EnglishBookListInfo bookInfo = books.get(position);
		bookId = bookInfo.getBookId();
		bookName = bookInfo.getBookName();
		unitId = bookInfo.getVolume();
		itemType = bookInfo.getNewCatalogLevel();
		learnType = bookInfo.getLearnType();
		bookTypeName = bookInfo.getType();
		assignBookId = bookInfo.getVersionTypeId();
		switch (v.getId()) {
			case R.id.item_iv_book:
				// The view count is sent before the book opens, whatever the outcome of opening
				// it.
				reportBookView();
				openBookByType(v);
				break;
			case R.id.ll_release_bg:
			case R.id.item_iv_release:
				openAssignResource();
				break;
		}
	}

	@Override
	public void onHeaderRefresh(RefreshAndLoadLinearLayout v) {
		pageIndex = 1;
		books.clear();
		requestBookList();
		// The header is reset as soon as the request is sent, not when the reply arrives.
		booksRefreshLayout.resetHeader();
	}

	@Override
	public void onFooterRefresh(RefreshAndLoadLinearLayout v) {
		// With totalPages 3 and pageIndex 3 the toast shows; from page 2 the index becomes 3 and
		// that page is appended.
		if (pageIndex < totalPages) {
			pageIndex++;
			requestBookList();
		} else {
			ToastUtils.showToast(this, "已经没有更多资源了哟~");
		}
		booksRefreshLayout.resetFooter();
	}

	class VersionTypeCallback implements RequestHelper.RequestCallback {
		@Override
		public void onFailure() {
			LoadingDialog.hide();
			ToastUtils.showErrorToast(EnglishStudyResourcesActivity.this);
		}

		@Override
		public void onSuccess(Object response, HeadersResponse headersResponse) {
			if (response == null || !(response instanceof BookTypeListResponse)) {
				ToastUtils.showErrorToast(EnglishStudyResourcesActivity.this);
				LoadingDialog.hide();
				return;
			}
			versionTypeResponse = (BookTypeListResponse) response;
			// On any other code the dialog is hidden here, because no book request follows.
			if (versionTypeResponse.getCode() == 1001) { // 版本类型列表请求成功
				versionTypeMap = versionTypeResponse.getBookTypes();
				// The loading dialog stays up until the book-list callback hides it.
				requestBookList();
			} else {
				ToastUtils.showToast(EnglishStudyResourcesActivity.this, versionTypeResponse.getMessage());
				LoadingDialog.hide();
			}
		}
	}

	class BookListCallback implements RequestHelper.RequestCallback {
		@Override
		public void onFailure() {
			// Undoes the load-more increment so the next footer pull asks for the same page again;
			// page 1 is never lowered.
			if (pageIndex > 1) {
				pageIndex--;
			}
			LoadingDialog.hide();
			ToastUtils.showErrorToast(EnglishStudyResourcesActivity.this);
		}

		@Override
		public void onSuccess(Object response, HeadersResponse headersResponse) {
			if (response == null || !(response instanceof BookListResponse2)) {
				ToastUtils.showErrorToast(EnglishStudyResourcesActivity.this);
				LoadingDialog.hide();
				return;
			}
			bookListResponse = (BookListResponse2) response;
			if (bookListResponse.getCode() == 1001) { // 图书列表请求成功
				totalPages = bookListResponse.getTotalPage();
				// Appends to whatever is in the list; clearing for a fresh load is done by the
				// caller before the request.
				books.addAll(bookListResponse.getBooks());
				bookAdapter.notifyDataSetChanged();
				// The empty view depends on the whole accumulated list, not only on this page.
				if (books.size() > 0) {
					noDataView.setVisibility(View.GONE);
				} else {
					noDataView.setVisibility(View.VISIBLE);
				}
			} else {
				ToastUtils.showToast(EnglishStudyResourcesActivity.this, bookListResponse.getMessage());
			}
			LoadingDialog.hide();
		}
	}

	/**
	 * Holds the learn type, book id and progress view of the tap that sent the request, and picks
	 * dialog or item progress from whether that view is null.
	 */
	class BookContentCallback implements RequestHelper.RequestCallback {
		private int learnType;
		private String bookId;
		private ProgressImageView progressView;

		public BookContentCallback(int learnType, String bookId, ProgressImageView progressView) {
			this.learnType = learnType;
			this.bookId = bookId;
			this.progressView = progressView;
		}

		@Override
		public void onFailure() {
			if (progressView == null) {
				LoadingDialog.hide();
			} else {
				progressView.setProgress(-1);
			}
			ToastUtils.showErrorToast(EnglishStudyResourcesActivity.this);
		}

		@Override
		public void onSuccess(Object response, HeadersResponse headersResponse) {
			if (response == null || !(response instanceof ResourceDetailResponse)) {
				ToastUtils.showErrorToast(EnglishStudyResourcesActivity.this);
				if (progressView == null) {
					LoadingDialog.hide();
				} else {
					progressView.setProgress(-1);
				}
				return;
			}
			ResourceDetailResponse detailResponse = (ResourceDetailResponse) response;
			// Computed from the reply's server-time header and passed to the video screen as
			// sub_time.
			final long subTime = DateUtils.getMillisUntil(headersResponse.getServerTime());
			if (detailResponse.getCode() == 1001) {
				if (learnType == 13) {
					String videoUrl = detailResponse.getDetail().getVideoPlayUrl();
					if (FormatUtil.isBlankText(videoUrl)) {
						ToastUtils.showToast(EnglishStudyResourcesActivity.this, "暂无此视频，去其它视频看看吧！");
					} else {
						Intent videoIntent = new Intent(EnglishStudyResourcesActivity.this, EnglishVideoActivity.class);
						videoIntent.putExtra("video_url", videoUrl);
						videoIntent.putExtra("book_id", bookId);
						videoIntent.putExtra("learn_type", learnType);
						videoIntent.putExtra("sub_time", subTime);
						startClearTask(videoIntent);
					}
					LoadingDialog.hide();
				} else if (learnType == 15) {
					dubVideos = detailResponse.getVideos();
					if (dubVideos == null || dubVideos.size() == 0) {
						progressView.setProgress(-1);
						ToastUtils.showToast(EnglishStudyResourcesActivity.this, "暂无此视频，去其它视频看看吧！");
					} else {
						// Files go under the external storage root, in a folder per service uid
						// and book id; the folder is deleted first so no leftover files from an
						// earlier batch remain.
						String bookPath = Environment.getExternalStorageDirectory().getPath() + "/teacherPlatform/dub/" + apiClient.getServiceUid() + "/" + bookId + "/";
						FileDownloader downloader = new FileDownloader();
						downloader.deletePath(bookPath);
						downloader.setListener(dubDownloadListener, progressView);
						// Counters and flags are reset before any download is started, so
						// callbacks of this batch start counting from zero.
						dubDownloadCount = 0;
						dubDownloadFailed = false;
						dubDownloading = true;
						dubBookId = bookId;
						dubProgress = progressView;
						for (int i = 0; i < dubVideos.size(); i++) {
							String actorUrl = dubVideos.get(i).getVideoUrl();
							String accompanyUrl = dubVideos.get(i).getVideoNoSoundUrl();
							// "yy" files come from getVideoUrl and "xy" files from
							// getVideoNoSoundUrl; the listener maps the prefix back to the right
							// field, and the index i tells it which video to update.
							String actorPath = bookPath + "yy" + dubVideos.get(i).getVideoId() + ".mp4";
							String accompanyPath = bookPath + "xy" + dubVideos.get(i).getVideoId() + ".mp4";
							downloader.download(actorPath, actorUrl, i);
							downloader.download(accompanyPath, accompanyUrl, i);
							// Only a path is set for the "hc" file; nothing is downloaded to it
							// here.
							dubVideos.get(i).setVideoComposeUrl(bookPath + "hc" + dubVideos.get(i).getVideoId() + ".mp4");
						}
					}
				}
			} else {
				ToastUtils.showToast(EnglishStudyResourcesActivity.this, detailResponse.getMessage());
				if (progressView == null) {
					LoadingDialog.hide();
				} else {
					progressView.setProgress(-1);
				}
			}
		}
	}
}
