/*
 * Lists the English books of one of four kinds (textbooks, picture books, songs, videos) chosen by
 * the bottom tabs, and opens the right study screen when a book is tapped. Pages of the list come
 * from a POST request: `reloadBooks` starts again at page 1, while the footer pull asks for the
 * next page and the callback appends it. A version filter, picked in a dialog from a second
 * request, narrows the list. Video and dubbing books make a third request; for dubbing, every clip
 * is downloaded in two files to external storage and cached through `WorkCacheStore` once all have
 * arrived. Shared fields carry state between the click handler, the callbacks and the download
 * listener.
 */
package com.js.teacher.platform.base.activity.english.book;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.httpclient.core.exception.HttpError;
import com.httpclient.core.response.DownloadResult;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.activity.english.book.adapter.BookListAdapter;
import com.js.teacher.platform.base.activity.english.book.adapter.ChooseBookAdapter;
import com.js.teacher.platform.base.answer.WorkCacheStore;
import com.js.teacher.platform.base.utils.DateUtils;
import com.js.teacher.platform.base.utils.FileDownloader;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ParamKeys;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.ProgressImageView;
import com.js.teacher.platform.base.view.RefreshAndLoadLinearLayout;
import com.js.teacher.platform.model.EnglishBookListInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.TitleValueInfo;
import com.js.teacher.platform.model.VideoDubInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.response.BookListResponse4;
import com.js.teacher.platform.response.ResourceDetailResponse;
import com.js.teacher.platform.response.VersionTypeResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.NetworkUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EnglishHomeActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, RefreshAndLoadLinearLayout.OnHeaderRefreshListener,
		RefreshAndLoadLinearLayout.OnFooterRefreshListener {
    private ImageView titleBack;
    private TextView titleText;
    private RadioGroup bottomRadioGroup;
    private RefreshAndLoadLinearLayout refreshLayout;
    private LinearLayout noDataLayout;
    private GridView bookGrid;
    private BookListAdapter bookAdapter;
    /**
     * The one list instance shared by the adapter, the item click listener and the list callback;
     * it is cleared and filled in place, never replaced.
     */
    private ArrayList<EnglishBookListInfo> bookList;

    /**
     * Version filter sent with each list request; an empty string asks for no filter, and the
     * dialog's default entry maps back to it.
     */
    private String versionTypeId;
    /**
     * Tab index 0 to 3, set in `onCheckedChanged` and sent with both the list and the version-type
     * requests.
     */
    private int bookType;
    /**
     * 从哪个页面跳过来的
     */
    private int pageFrom;
    /**
     * 列表当前所处的页码
     */
    private int pageIndex;
    /**
     * Page count from the latest successful list response; it stays 0 until the first one, so an
     * early footer pull only shows the no-more toast.
     */
    private int totalPages;
    /**
     * 列表的刷新模式，1=刷新，2=加载更多
     */
    private int refreshMode;

    private LinearLayout bookListWarn;
    private TextView noDataText;
    private TextView bookTypeLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_home);
        // `onComplete` uses `noDataText` and `bookGrid`, so the views found in `initViews` must
        // already be bound when it runs.
        onComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        RelativeLayout pageRootView = (RelativeLayout) findViewById(R.id.fr_english_rl_root);
        titleBack = (ImageView) findViewById(R.id.english_title_back);
        titleText = (TextView) findViewById(R.id.english_title_tv);
        bottomRadioGroup = (RadioGroup) findViewById(R.id.rg_bottom_btn);
        bookGrid = (GridView) findViewById(R.id.english_main_gv_books);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_english_start_nodata);
        noDataText = (TextView) findViewById(R.id.tv_english_start_nodata);
        bookListWarn = (LinearLayout) findViewById(R.id.english_main_warn);
        bookTypeLabel = (TextView) findViewById(R.id.tv_english_start_choose_book);
        refreshLayout = (RefreshAndLoadLinearLayout) findViewById(R.id.Rlll_english_start);
        refreshLayout.setOnHeaderRefreshListener(this);
        refreshLayout.setOnFooterRefreshListener(this);

        // The activity itself handles clicks; `onClick` tells the back arrow and the filter label
        // apart by view id.
        titleBack.setOnClickListener(this);
        bottomRadioGroup.setOnCheckedChangeListener(this);
        bookTypeLabel.setOnClickListener(this);

        ViewUtils.adaptLayout(pageRootView);
        titleText.setText(R.string.english_list_008);
        showBookTypeTitle("全部教材");
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab shares the same steps: scroll to the top, clear the version filter, reset the
        // label and load page 1 of the new kind. The adapter's mode is set after `reloadBooks` is
        // called, so when offline the empty list is shown before the mode changes.
        bookGrid.setSelection(0);
        refreshLayout.setFocusable(true);
        refreshLayout.setFocusableInTouchMode(true);
        switch (checkedId) {
        case R.id.rb_text_book:
            bookType = 0;
            versionTypeId = "";
            showBookTypeTitle("全部教材");
            reloadBooks();
            noDataText.setText(String.format(getResources().getString(
                    R.string.english_start_nodata), "教材"));
            bookAdapter.setMode(0);
            break;
        case R.id.rb_picture_book:
            bookType = 1;
            versionTypeId = "";
            showBookTypeTitle("全部绘本");
            reloadBooks();
            noDataText.setText(String.format(getResources().getString(
                    R.string.english_start_nodata), "绘本"));
            bookAdapter.setMode(1);
            break;
        case R.id.rb_englishsong:
            bookType = 2;
            versionTypeId = "";
            showBookTypeTitle("全部歌曲");
            reloadBooks();
            noDataText.setText(String.format(getResources().getString(
                    R.string.english_start_nodata), "歌曲"));
            bookAdapter.setMode(2);
            break;
        case R.id.rb_videohall:
            bookType = 3;
            versionTypeId = "";
            showBookTypeTitle("全部视频");
            reloadBooks();
            noDataText.setText(String.format(getResources().getString(
                    R.string.english_start_nodata), "视频"));
            bookAdapter.setMode(3);
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_english_start_choose_book:
            // The filter label does not open the dialog right away; the dialog appears only after
            // the version types for the current tab have loaded.
            requestVersionTypes();
            break;
        case R.id.english_title_back:
            onBackPressed();
            break;
        default:
            break;
        }
    }

    /**
     * Sets the starting state (page 1, textbooks, no filter, replace mode) before the first
     * request, because `onRefresh` reads these fields to build its parameters.
     */
    private void onComplete() {
        pageFrom = getIntent().getIntExtra("page_from", 0);
        pageIndex = 1;
        bookType = 0;
        versionTypeId = "";
        refreshMode = 1;

        bookList = new ArrayList<EnglishBookListInfo>();
        bookAdapter = new BookListAdapter(this, bookList, bookType);
        String noDataTips = String.format(getResources().getString(
                R.string.english_start_nodata), "教材");
        noDataText.setText(noDataTips);
        // The listener gets the same list the adapter shows, so a tapped position points at the
        // book drawn in that cell.
        bookGrid.setOnItemClickListener(new BookItemClickListener(bookList));
        bookGrid.setAdapter(bookAdapter);

        onRefresh();
    }

    @Override
    public void onFooterRefresh(RefreshAndLoadLinearLayout refreshLinearLayout) {
        // 加载下一页
        if (pageIndex < totalPages) {
            pageIndex++;
            refreshMode = 2;
            onRefresh();
            refreshLayout.resetFooter();
        } else {
            refreshMode = 2;
            ToastUtils.showToast(this,"已经没有更多资源了哟~");
            refreshLayout.resetFooter();
        }
    }

    @Override
    public void onHeaderRefresh(RefreshAndLoadLinearLayout refreshLinearLayout) {
        // A header pull always drops the current pages and loads page 1 again with the current tab
        // and filter.
        reloadBooks();
        refreshLayout.resetHeader();
    }

    private void onRefresh() {
        // Without a network no request is sent; the list is emptied and shown, which brings up the
        // no-data view.
        if (NetworkUtil.isNetworkAvailable(this)) {
            LoadingDialog.show(this);
            Map<String, String> params = new HashMap<String, String>();
            params.put("server_uuid", apiClient.getServiceUid());
            params.put("page_index", pageIndex + "");
            params.put("book_type", bookType + "");
            params.put("version_type_id", versionTypeId);
            // The tag 88 and this callback go with the request; the callback reads `refreshMode`
            // when it runs, not as it was when the request was sent.
            RequestHelper.sendPostRequest(apiClient.getServiceUrl() + "/spr/mob/stu/english/getEnglishBook", params,
                    88, this, bookListCallback);
        } else {
            bookList.clear();
            showBookList(bookList);
        }
    }

    /**
     * Resets paging and switches to replace mode so that the callback clears the old items before
     * adding page 1.
     */
    private void reloadBooks() {
        pageIndex = 1;
        refreshMode = 1;
        onRefresh();
    }

    private void requestVersionTypes() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("book_type", bookType + "");
        LoadingDialog.show(this);
        // Only the service id and tab index are sent, so the version list depends on the tab and
        // not on the current filter.
        RequestHelper.sendPostRequest(apiClient.getServiceUrl() + "/spr/mob/stu/english/getEnglishBookVersionType",
                params, 95, this, new VersionTypeCallback());
    }

    /**
     * Success is only a `BookListResponse4` with code 1001; any other code shows the server
     * message and leaves the list as it was, and any other object shows the generic error. In
     * every case the loading dialog is hidden at the end.
     */
    private RequestHelper.RequestCallback bookListCallback = new RequestHelper.RequestCallback() {
        @Override
        public void onSuccess(Object obj, HeadersResponse headerResponse) {
            if (obj != null && obj instanceof BookListResponse4) {
                BookListResponse4 bookListResponse = (BookListResponse4) obj;
                if (bookListResponse.getCode() == 1001) {
                    // Mode 1 replaces the list and mode 2 appends to it, so a loaded page 2
                    // follows the items of page 1.
                    if (refreshMode == 1) {
                        bookList.clear();
                    }
                    totalPages = bookListResponse.getTotalPage();
                    bookList.addAll(bookListResponse.getBooks());
                    showBookList(bookList);
                } else {
                    ToastUtils.showToast(EnglishHomeActivity.this, bookListResponse.getMessage());
                }
            }else{
                ToastUtils.showErrorToast(EnglishHomeActivity.this);
            }
            LoadingDialog.hide();
        }

        @Override
        public void onFailure() {
            // Undoes the increment from `onFooterRefresh` so the next pull asks for the same page
            // again; example: page 3 fails, `pageIndex` goes back to 2.
            if (pageIndex > 1) {
                pageIndex--;
            }
            LoadingDialog.hide();
            ToastUtils.showErrorToast(EnglishHomeActivity.this);
        }
    };

    /**
     * The parameter is the same instance as the field in every call shown, so padding and
     * `setItems` work on the list the click listener also reads.
     */
    private void showBookList(ArrayList<EnglishBookListInfo> bookList) {
        // 偶数补齐
        padToEven(bookList);
        // Padding never turns an empty list into a non-empty one, so zero books still shows the
        // no-data layout and hides the grid and its warning.
        if (bookList.size() <= 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            bookListWarn.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            bookListWarn.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
        bookAdapter.setItems(bookList);
        bookAdapter.notifyDataSetChanged();
    }

    private void showBookTypeTitle(String text) {
        // A blank label falls back to a generic text, so the filter label never ends up empty.
        text = FormatUtil.isBlankText(text) ? "全部类型" : text;
        bookTypeLabel.setText(text);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bookTypeLabel.getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        bookTypeLabel.measure(lp.width, lp.height);
        // Cap of 200 layout units scaled to the screen and rounded half up; example: scale 1.5
        // gives 300.5, which truncates to 300 px.
        int maxWidth = (int) (200.0f * ViewUtils.getScale() + 0.5);
        if (bookTypeLabel.getMeasuredWidth() > maxWidth) {
            // A label wider than the cap gets the capped width and a marquee; the marquee only
            // scrolls while the view is selected, hence `setSelected(true)`.
            lp.width = maxWidth;
            bookTypeLabel.setSingleLine(true);
            bookTypeLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            bookTypeLabel.setHorizontallyScrolling(true);
            bookTypeLabel.setSelected(true);
        } else {
            // A label that fits uses end ellipsis, and selection and horizontal scrolling are
            // turned off so a marquee left from a longer label stops.
            bookTypeLabel.setSingleLine(true);
            bookTypeLabel.setEllipsize(TextUtils.TruncateAt.END);
            bookTypeLabel.setHorizontallyScrolling(false);
            bookTypeLabel.setSelected(false);
        }
    }

    class BookItemClickListener implements AdapterView.OnItemClickListener {
        private ArrayList<EnglishBookListInfo> books;

        public BookItemClickListener(ArrayList<EnglishBookListInfo> books) {
            this.books = books;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                int position, long id) {
        	
            // The tapped book's id and name go into the activity fields, where
            // `LearnContentCallback` later reads `bookId` for the video screen.
            EnglishBookListInfo book = books.get(position);
            book.getCatalogLevel();
            bookId = book.getBookId();
            bookName = book.getBookName();
            String volume = book.getVolume();
            int newCatalogLevel = book.getNewCatalogLevel();
            // Branches first on `getNewCatalogLevel`: 1 opens the mode screen, 0 opens a screen by
            // learn type, 10 and 11 open the unit list, and any other value does nothing.
            switch (newCatalogLevel) {
            case 1:// 二级界面
                Intent intent = new Intent(EnglishHomeActivity.this, EnglishModeActivity.class);
                intent.putExtra(ParamKeys.UNIT_ID, "");
                intent.putExtra(ParamKeys.MODE_LEARN_ID, "");
                intent.putExtra(ParamKeys.MODE_BOOK_ID, bookId);
                intent.putExtra(ParamKeys.MODE_BOOK_VOLUME, volume);
                startClearTask(intent);
                break;
            case 0:// 三级界面
                int learnType = book.getLearnType();
                switch (learnType) {
                case 1:// 字词跟读
                    Intent wordIntent = new Intent(EnglishHomeActivity.this, EnglishWordSpeechActivity.class);
                    wordIntent.putExtra(ParamKeys.WORD_SPEECH_BOOK_ID, bookId);
                    wordIntent.putExtra(ParamKeys.WORD_SPEECH_UNIT_ID, "");
                    wordIntent.putExtra(ParamKeys.WORD_SPEECH_LEARN_TYPE, learnType);
                    wordIntent.putExtra(ParamKeys.WORD_SPEECH_LEARN_ID, "");
                    wordIntent.putExtra(ParamKeys.WORD_SPEECH_STAR_COUNT, 0);
                    startClearTask(wordIntent);
                    break;
                case 3:// 句子跟读
                    Intent speechIntent = new Intent(EnglishHomeActivity.this, EnglishSelectReadActivity.class);
                    speechIntent.putExtra(ParamKeys.SELECT_READ_BOOK_ID, bookId);
                    speechIntent.putExtra(ParamKeys.SELECT_READ_UNIT_ID, "");
                    speechIntent.putExtra(ParamKeys.SELECT_READ_LEARN_TYPE, learnType + "");
                    speechIntent.putExtra(ParamKeys.SELECT_READ_LEARN_ID, "");
                    speechIntent.putExtra(ParamKeys.SELECT_READ_STAR_COUNT, 0);
                    startClearTask(speechIntent);
                    break;
                case 4:// 字词选择
                    Intent wordChooseIntent = new Intent(EnglishHomeActivity.this, EnglishWordChooseActivity.class);
                    wordChooseIntent.putExtra(ParamKeys.WORD_CHOOSE_BOOK_ID, bookId);
                    wordChooseIntent.putExtra(ParamKeys.WORD_CHOOSE_UNIT_ID, "");
                    wordChooseIntent.putExtra(ParamKeys.WORD_CHOOSE_LEARN_TYPE, learnType);
                    wordChooseIntent.putExtra(ParamKeys.WORD_CHOOSE_LEARN_ID, "");
                    wordChooseIntent.putExtra(ParamKeys.WORD_CHOOSE_STAR_COUNT, 0);
                    startClearTask(wordChooseIntent);
                    break;
                case 10:// 听说训练
                    Intent listenIntent = new Intent(EnglishHomeActivity.this, EnglishListenActivity.class);
                    listenIntent.putExtra(ParamKeys.LISTEN_BOOK_ID, bookId);
                    listenIntent.putExtra(ParamKeys.LISTEN_UNIT_ID, "");
                    listenIntent.putExtra(ParamKeys.LISTEN_LEARN_TYPE, learnType + "");
                    listenIntent.putExtra(ParamKeys.LISTEN_LEARN_ID, "");
                    listenIntent.putExtra(ParamKeys.LISTEN_STAR_COUNT, 0);
                    startClearTask(listenIntent);
                    break;
                case 12:// 绘本
                case 11:
                    Intent pictureIntent = new Intent(EnglishHomeActivity.this, EnglishPictureBookActivity.class);
                    pictureIntent.putExtra(ParamKeys.BOOK_ID, bookId);
                    pictureIntent.putExtra(ParamKeys.BOOK_NAME, bookName);
                    pictureIntent.putExtra(ParamKeys.UNIT_ID, "");
                    pictureIntent.putExtra(ParamKeys.LISTEN_LEARN_TYPE, learnType + "");
                    pictureIntent.putExtra(ParamKeys.LISTEN_LEARN_ID, "");
                    startClearTask(pictureIntent);
                    break;
                case 7:// 朗读
                    Intent readIntent = new Intent(EnglishHomeActivity.this, EnglishReadActivity.class);
                    readIntent.putExtra(ParamKeys.READ_BOOK_ID, bookId);
                    readIntent.putExtra(ParamKeys.READ_UNIT_ID, "");
                    readIntent.putExtra(ParamKeys.READ_LEARN_TYPE, learnType + "");
                    readIntent.putExtra(ParamKeys.READ_LEARN_ID, "");
                    readIntent.putExtra(ParamKeys.READ_STAR_COUNT, 0);
                    startClearTask(readIntent);
                    break;
                case 13:// 视频
                	requestBookContent(learnType, bookId, bookName, null);
                    break;
                case 14:// 绘本朗读
                    Intent bookReadIntent = new Intent(EnglishHomeActivity.this, PictureBookSpeechActivity.class);
                    bookReadIntent.putExtra("book_name", bookName);
                    bookReadIntent.putExtra("book_id", bookId);
                    bookReadIntent.putExtra("unit_id", "");
                    bookReadIntent.putExtra("learn_type", learnType + "");
                    bookReadIntent.putExtra("learn_id", "");
                    bookReadIntent.putExtra("star_count", 0);
                    startClearTask(bookReadIntent);
                    break;
                case 15:// 配音
                	// A book with cached dubbing records opens directly with the cached clip list;
                	// only while a download runs is a second download refused.
                	if(getDownloadedCount(bookId) > 0){
						Intent dubIntent = new Intent(EnglishHomeActivity.this, DubActivity.class);
						dubIntent.putExtra("video_dub_list", getDubList(bookId));
						dubIntent.putExtra("book_name", bookName);
						dubIntent.putExtra("book_id", bookId);
						startClearTask(dubIntent);
                	}else if(dubDownloading){
                		Toast.makeText(EnglishHomeActivity.this, "当前正在下载图书，稍后点击下载吧", Toast.LENGTH_SHORT).show();
                		break;
                	}else{
						ProgressImageView dubView = null;
						// An even position takes the left progress view of the tapped item and an
						// odd one takes the right, so the progress is drawn on the tapped book.
						if(position % 2 == 0){
							dubView = (ProgressImageView) view.findViewById(R.id.piv_item_english_book_left_progress);
						}else{
							dubView = (ProgressImageView) view.findViewById(R.id.piv_item_english_book_right_progress);
						}
						// The flag is set before the request so that taps made during the content
						// request and the downloads hit the branch above.
						dubDownloading = true;
						requestBookContent(learnType, bookId, bookName, dubView);
                	}
                // After the dubbing case the code falls into `default`, which only breaks.
                default:
                    break;
                }
                break;
            case 10:
            case 11:
                // 单元列表界面
                Intent unitPage = new Intent(EnglishHomeActivity.this, EnglishUnitActivity.class);
                unitPage.putExtra(ParamKeys.BOOK_ID, bookId);
                unitPage.putExtra(ParamKeys.BOOK_NAME, bookName);
                unitPage.putExtra(ParamKeys.BOOK_VOLUME, volume);
                unitPage.putExtra(ParamKeys.BOOK_TYPE, bookType);
                startClearTask(unitPage);
                break;
            default:
                break;
            }
        }
    }
    
    class VersionTypeCallback implements RequestHelper.RequestCallback{

		@Override
		public void onSuccess(Object obj, HeadersResponse headerResponse) {
			// Only a `VersionTypeResponse` with code 1001 and a non-empty list opens the dialog; a
			// null or empty list closes the loading dialog without any message.
			if(obj != null && obj instanceof VersionTypeResponse){
				VersionTypeResponse response = (VersionTypeResponse) obj;
				if(response.getCode() == 1001){
					ArrayList<TitleValueInfo> types = response.getVersionTypes();
					if(types != null && types.size() > 0){
						ArrayList<TitleValueInfo> typeList = new ArrayList<TitleValueInfo>();
						// The default entry has an empty title, and titles act as ids in the
						// dialog, so choosing it sets `versionTypeId` to "" and removes the
						// filter.
						TitleValueInfo defaultType = new TitleValueInfo();
						defaultType.setTitle("");
						switch (bookType) {
						case 0:
							defaultType.setValue("全部教材");
							break;
						case 1:
							defaultType.setValue("全部绘本");
							break;
						case 2:
							defaultType.setValue("全部歌曲");
							break;
						case 3:
							defaultType.setValue("全部视频");
							break;
						default:
							break;
						}
						typeList.add(defaultType);
						typeList.addAll(types);
						showVersionTypeDialog(typeList);
					}
				}else{
					ToastUtils.showToast(EnglishHomeActivity.this, response.getMessage());
				}
			}else{
				ToastUtils.showErrorToast(EnglishHomeActivity.this);
			}
			LoadingDialog.hide();
		}

		@Override
        public void onFailure() {
            LoadingDialog.hide();
            ToastUtils.showErrorToast(EnglishHomeActivity.this);
        }
    }
    
    /**
     * The dialog uses 4/5 of the screen width and half its height, set after `show()`; example: a
     * 1080×1920 display gives 864×960.
     */
    private void showVersionTypeDialog(final ArrayList<TitleValueInfo> versionTypes){
    	final Dialog dialog = new Dialog(this, R.style.dialog);
    	View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_english_start_choose_book_type, null);
		dialog.setContentView(dialogView);
    	dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		lp.width = width * 4 / 5;
		lp.height = height * 1 / 2;
		dialog.getWindow().setAttributes(lp);

        RelativeLayout rootView = (RelativeLayout) dialogView.findViewById(R.id.rl_dialog_choose_book_type_root);
		ImageView btnClose = (ImageView) dialogView.findViewById(R.id.btn_dialog_book_type_close);
		ImageView btnConfirm = (ImageView) dialogView.findViewById(R.id.btn_dialog_book_type_yes);
		ListView bookTypeList = (ListView) dialogView.findViewById(R.id.lv_dialog_choose_type_list);
        ViewUtils.adaptLayout(rootView);
		// The adapter gets the current filter id, so the active version is marked when the dialog
		// opens.
		final ChooseBookAdapter chooseBookAdapter = new ChooseBookAdapter(this, versionTypes, versionTypeId);
		bookTypeList.setAdapter(chooseBookAdapter);
		
		// Closing keeps the filter as it was; only the confirm button applies a choice.
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// A tapped row only marks a new selection in the adapter; the confirm listener reads it
		// back and applies it.
		btnConfirm.setOnClickListener(new ChooseTypeConfirmListener(dialog, chooseBookAdapter));
		
		bookTypeList.setOnItemClickListener(new BookTypeItemClickListener(versionTypes, chooseBookAdapter));
    }
    
    /**
     * Applies the dialog's choice: closes the dialog, stores the selected id as the filter, shows
     * the chosen name on the label and loads page 1 again.
     */
    class ChooseTypeConfirmListener implements View.OnClickListener{
    	
    	private Dialog dialog;
		private ChooseBookAdapter adapter;

		
		public ChooseTypeConfirmListener(Dialog dialog, ChooseBookAdapter adapter) {
			super();
			this.dialog = dialog;
			this.adapter = adapter;
		}


		@Override
		public void onClick(View v) {
            dialog.dismiss();
            versionTypeId = adapter.getSelectedId();
            showBookTypeTitle(adapter.getSelectedName());
            reloadBooks();
		}
    }
    
    class BookTypeItemClickListener implements AdapterView.OnItemClickListener{
    	
        private ArrayList<TitleValueInfo> versionTypes;
		private ChooseBookAdapter adapter;

			
		public BookTypeItemClickListener(ArrayList<TitleValueInfo> versionTypes,
				ChooseBookAdapter adapter) {
			super();
			this.versionTypes = versionTypes;
			this.adapter = adapter;
		}


		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The title, not the value, is stored as the selected id, which matches the empty
			// title of the default entry.
			String typeId = versionTypes.get(position).getTitle();
			adapter.setSelectedId(typeId);
			adapter.notifyDataSetChanged();
		}
    }
    
	/**
	 * Makes the size even by adding one blank book with catalog level -1; example: 5 books become
	 * 6 items, while 0 or 4 stay as they are.
	 */
	private void padToEven(ArrayList<EnglishBookListInfo> bookList) {
		if ((bookList.size() % 2) == 1) {
			EnglishBookListInfo nullBook = new EnglishBookListInfo();
			nullBook.setCatalogLevel(-1);
			bookList.add(nullBook);
		}
	}
	
	private String bookId, bookName;
	/**
	 * A null progress view means the video path, which shows the blocking loading dialog. A
	 * non-null view means the dubbing path, where the book id and view are stored for the download
	 * listener instead.
	 */
	private void requestBookContent(final int learnType, String bookId, String bookName, ProgressImageView progress) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", apiClient.getServiceUid());
		params.put("book_id", bookId);
		params.put("unit_id", "");
		params.put("learn_type", learnType + "");
		params.put("learn_id", "");
		String url = apiClient.getServiceUrl() + "/spr/mob/stu/english/getEnglishContent";
		if(null == progress){
			LoadingDialog.show(this);
		}else{
			progress.setProgress(0);
			dubBookId = bookId;
			dubProgress = progress;
		}
		// Unit id and learn id are sent empty because the request covers the whole book; the
		// callback keeps the learn type, name and progress view that go with this request.
		RequestHelper.sendPostRequest(url, params, 94, EnglishHomeActivity.this,
				new LearnContentCallback(learnType, bookName, progress));
	}
	
	/**
	 * The progress view decides how each outcome is cleaned up: without one, the loading dialog is
	 * hidden; with one, the progress shows -1 and the dubbing flag is cleared so the book can be
	 * tapped again.
	 */
	class LearnContentCallback implements RequestHelper.RequestCallback{
		
		private int learnType;
		private String bookName;
		private ProgressImageView progress;
		
		public LearnContentCallback(int learnType, String bookName, ProgressImageView progressImage) {
			this.learnType = learnType;
			this.bookName = bookName;
			this.progress = progressImage;
		}


		@Override
		public void onFailure() {
			if(null == progress){
				LoadingDialog.hide();
			}else{
				progress.setProgress(-1);
				dubDownloading = false;
			}
			ToastUtils.showErrorToast(EnglishHomeActivity.this);
		}


		@Override
		public void onSuccess(Object obj, HeadersResponse headerResponse) {
			long subTime;
			if (obj != null && obj instanceof ResourceDetailResponse) {
				ResourceDetailResponse contentResponse = (ResourceDetailResponse) obj;
				subTime = DateUtils
						.getMillisUntil(headerResponse.getServerTime());
				if (contentResponse.getCode() == 1001) {
					// Only learn types 13 and 15 are handled; another type with code 1001 neither
					// opens a screen nor hides the dialog.
					if (learnType == 13) {
						String videoUrl = contentResponse.getDetail().getVideoPlayUrl();
						if (FormatUtil.isBlankText(videoUrl)) {
							ToastUtils.showToast(EnglishHomeActivity.this,"暂无此视频，去其它视频看看吧！");
						} else {
							Intent videoIntent = new Intent(
									EnglishHomeActivity.this,
									EnglishVideoActivity.class);
							videoIntent.putExtra("video_url", videoUrl);
							videoIntent.putExtra("book_id", bookId);
							videoIntent.putExtra("learn_type", learnType);
							videoIntent.putExtra("sub_time", subTime);
							startClearTask(videoIntent);
						}
						LoadingDialog.hide();
					}else if(learnType == 15){
						// The clip list is stored in a field because the download listener looks
						// up each finished file by its tag, which is the clip's index in this
						// list.
						dubItems = contentResponse.getVideos();
						if(null != dubItems && dubItems.size() != 0){
							// Files go under external storage, one folder per service id and book
							// id; the folder is deleted first so files from an earlier attempt are
							// not reused.
							String path = Environment.getExternalStorageDirectory().getPath() + "/studentplatform/dub/" + apiClient.getServiceUid() + "/" + dubBookId + "/";
							FileDownloader downloader = new FileDownloader();
							downloader.deletePath(path);
							downloader.setListener(downloadCallback, progress);
							downloadCount = 0;
							dubFailed = false;
							for (int i = 0; i < dubItems.size(); i ++) {
								String yyUrl = dubItems.get(i).getVideoUrl();
								String xyUrl = dubItems.get(i).getVideoNoSoundUrl();
								String yyPath = path + "yy" + dubItems.get(i).getVideoId() + ".mp4";
								String xyPath = path + "xy" + dubItems.get(i).getVideoId() + ".mp4";
								// Two downloads per clip share the tag `i`: one with sound (`yy`
								// prefix) and one without (`xy` prefix). The total expected is
								// therefore twice the clip count.
								downloader.download(yyPath, yyUrl, i);
								downloader.download(xyPath, xyUrl, i);
								// Each clip also gets the local path for its combined video (`hc`
								// prefix) under the same folder.
								dubItems.get(i).setVideoComposeUrl(path + "hc" + dubItems.get(i).getVideoId() + ".mp4");
							}
						}else{
							progress.setProgress(-1);
							dubDownloading = false;
							ToastUtils.showToast(EnglishHomeActivity.this, "暂无此视频，去其它视频看看吧！");
						}
					}
				} else {
					ToastUtils.showToast(EnglishHomeActivity.this, contentResponse.getMessage());
					if(null == progress){
						LoadingDialog.hide();
					}else{
						progress.setProgress(-1);
						dubDownloading = false;
					}
				}
			} else {
				ToastUtils.showErrorToast(EnglishHomeActivity.this);
				if(null == progress){
					LoadingDialog.hide();
				}else{
					progress.setProgress(-1);
					dubDownloading = false;
				}
			}
		}
		
	}
	
	private ArrayList<VideoDubInfo> dubItems;
	private int downloadCount = 0;
	private boolean dubDownloading = false;
	private boolean dubFailed = false;
	private String dubBookId;
	private ProgressImageView dubProgress;
	FileDownloader.DownloadListener downloadCallback = new FileDownloader.DownloadListener() {
		
		@Override
		public void onError(HttpError error, String message) {
			// A failed file still counts toward the total, so the download ends and nothing is cached.
			dubFailed = true;
			downloadCount ++;
			if(downloadCount == (dubItems.size() * 2)){
				downloadCount = 0;
				dubDownloading = false;
				dubProgress.setProgress(-1);
				ToastUtils.showErrorToast(EnglishHomeActivity.this);
			}
		}
		
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onProgress(long downloadCompleteSize, long totalSize,
				boolean inProgress) {
			
		}
		
		@Override
		public void onDownloaded(DownloadResult<File> downloadResult, int tag, ProgressImageView progress) {
			Map<String, String> paramCaches = new HashMap<String, String>();
    		paramCaches.put("server_uuid", apiClient.getServiceUid());
    		paramCaches.put("book_id", dubBookId);
    		paramCaches.put("unit_id", "");
			VideoDubInfo video = dubItems.get(tag);
			// The two-letter file name prefix tells which URL the local path replaces: `yy`
			// replaces the voiced URL, and any other prefix replaces the silent one.
			if(downloadResult.result.getName().substring(0, 2).equals("yy")){
				video.setVideoUrl(downloadResult.result.getAbsolutePath());
			}else {
				video.setVideoNoSoundUrl(downloadResult.result.getAbsolutePath());
			}
			// The first finished file hides the loading dialog.
			if(downloadCount == 0){
				LoadingDialog.hide();
			}
			downloadCount ++;
			// Progress counts finished files out of twice the clip count; example: 3 clips mean 6
			// files, so after the 4th file it shows 4*100/6 = 66.
			progress.setProgress(downloadCount * 100 / (dubItems.size() * 2));
			// Once every file is in, the book's dub record is saved, then each item (as in
			// EnglishStudyResourcesActivity), unless a file failed. The counter goes back to 0 and
			// the flag is cleared, which later clicks read as "no download running".
			if(downloadCount == (dubItems.size() * 2)){
				if(dubFailed){
					progress.setProgress(-1);
				}else{
					WorkCacheStore.saveDubInfo(EnglishHomeActivity.this, paramCaches);
					for (int i = 0; i < dubItems.size(); i++) {
						WorkCacheStore.saveDubVideoInfo(EnglishHomeActivity.this, paramCaches, dubItems.get(i));
					}
				}
				downloadCount = 0;
				dubDownloading = false;
			}
		}
	};
	
	/**
	 * Uses the same service id, book id and empty unit id under which the download listener saved
	 * the dubbing record, so a count above 0 means the book was cached before.
	 */
	private int getDownloadedCount(String bookId){
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", apiClient.getServiceUid());
		params.put("book_id", bookId);
		params.put("unit_id", "");
		return WorkCacheStore.getDubInfoCount(this, params);
	}
	
	/**
	 * Reads back the clips saved per book, with the local file paths that replaced the remote
	 * URLs, for `DubActivity`.
	 */
	private ArrayList<VideoDubInfo> getDubList(String bookId){
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", apiClient.getServiceUid());
		params.put("book_id", bookId);
		params.put("unit_id", "");
		return WorkCacheStore.getDubVideoInfoList(this, params);
	}
}
