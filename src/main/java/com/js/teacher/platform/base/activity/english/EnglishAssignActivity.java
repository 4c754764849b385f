/*
 * Builds an English exercise from four content kinds (textbook, picture book, song, video), each
 * selected by the string book type "0" to "3", and posts it for a chosen set of classes. onCreate
 * calls onComplete, which fetches defaults; exerciseDefaultCallback fills the class ids, source
 * level, exercise id and per-type selections, then loadExerciseContent fetches the first page, and
 * ContentPageCallback merges it into the current tab's list and shows it. The field bookType
 * decides which of four parallel sets (content list, page index and count, dialog items) every
 * method reads or writes. The current selection lives in bookId, bookName, unitId and unitName,
 * and is copied into the units entries so that switching tabs and sending both see it. On send,
 * onSendClicked checks classes and chosen items, and commitExercise posts the JSON from
 * buildCommitJson.
 */
package com.js.teacher.platform.base.activity.english;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.model.AccountInfo;
import com.js.teacher.platform.model.ChapterInfo2;
import com.js.teacher.platform.model.ChoiceInfo;
import com.js.teacher.platform.model.FileInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.LessonInfo;
import com.js.teacher.platform.model.LessonInfo2;
import com.js.teacher.platform.model.ModuleInfo;
import com.js.teacher.platform.model.QuestionInfo;
import com.js.teacher.platform.model.IdNameInfo;
import com.js.teacher.platform.response.BookListResponse;
import com.js.teacher.platform.response.EmptyResponse2;
import com.js.teacher.platform.response.ExerciseSourcesResponse;
import com.js.teacher.platform.response.LearnTypeResponse;
import com.js.teacher.platform.response.UnitListResponse;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.adapter.EnglishMessageAdapter2;
import com.js.teacher.platform.base.adapter.PictureBookAdapter;
import com.js.teacher.platform.base.adapter.SongAdapter;
import com.js.teacher.platform.base.adapter.VideoAdapter;
import com.js.teacher.platform.base.adapter.BookAdapter2;
import com.js.teacher.platform.base.adapter.UnitAdapter;
import com.js.teacher.platform.base.adapter.EnglishMessageDialogAdapter;
import com.js.teacher.platform.base.utils.EnglishDialogs;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.NoScrollGridView;
import com.js.teacher.platform.base.view.NoScrollListView;
import com.js.teacher.platform.base.view.RefreshAndLoadLinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the MediaPlayer prepared and completion listener and as the song adapter's play
 * listener for audio preview, and as the footer listener that pulls the next page of the current
 * tab.
 */
public class EnglishAssignActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SongAdapter.SongPlayListener, RefreshAndLoadLinearLayout.OnFooterRefreshListener {

    /**
     * 班级文字
     */
    private TextView classText;
    /**
     * 资源级别
     */
    private TextView resourceText;
    /**
     * 教材的状态切换布局
     */
    private RelativeLayout bookGroup;
    /**
     * 绘本的状态切换布局
     */
    private RelativeLayout pictureBookGroup;
    /**
     * 歌曲的状态切换布局
     */
    private RelativeLayout songGroup;
    /**
     * 视频的状态切换布局
     */
    private RelativeLayout videoGroup;
    /**
     * 教材
     */
    private TextView bookText;
    /**
     * 绘本
     */
    private TextView pictureBookText;
    /**
     * 歌曲
     */
    private TextView songText;
    /**
     * 视频
     */
    private TextView videoText;
    /**
     * 教材的状态切换下边view
     */
    private View bookDivider;
    /**
     * 绘本的状态切换下边view
     */

    private View pictureBookDivider;
    /**
     * 歌曲的状态切换下边view
     */
    private View songDivider;
    /**
     * 视频的状态切换下边view
     */
    private View videoDivider;
    /**
     * 但没有数据时候的布局
     */
    private RelativeLayout noDataGroup;
    /**
     * 但没有数据
     */
    private TextView noDataText;

    /**
     * 有数据
     */
    private LinearLayout dataGroup;
    /**
     * 请选择类文字
     */
    private TextView bookChooserTitle;
    /**
     * 请选择内容详细
     */
    private TextView bookChooserContent;
    /**
     * 请选择某单元
     */
    private TextView unitChooserTitle;
    /**
     * 教材列表
     */
    private NoScrollListView bookListView;
    /**
     * 绘本列表
     */
    private NoScrollGridView pictureBookListView;
    /**
     * 歌曲列表
     */
    private NoScrollListView songListView;
    /**
     * 视频列表
     */
    private NoScrollListView videoListView;
    /**
     * 选择班级
     */
    private RelativeLayout classGroup;
    /**
     * 选择教学资源级别
     */
    private RelativeLayout resourceGroup;
    /**
     * 选择课本
     */
    private RelativeLayout bookChooserGroup;
    /**
     * 选择单元
     */
    private RelativeLayout unitChooserGroup;
    /**
     * 单元详细
     */
    private TextView unitChooserContent;
    /**
     * 发送按钮
     */
    private Button sendButton;
    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 加载更多
     */
    private RefreshAndLoadLinearLayout loadLayout;
    /**
     * Comes from the defaults response and is sent with content and unit requests and to the class
     * picker; left out of the content request when blank.
     */
    private String exerciseId;
    /**
     * Book or series id for the current tab, refreshed from units on tab switch and from the book
     * dialog; a blank value is replaced with an empty string before it is sent as book_id.
     */
    private String bookId;
    /**
     * Only used by the textbook tab: loadExerciseContent sends it as the single element of the
     * unit_id JSON array, and markSelectedUnits matches it against each unit's name field.
     */
    private String unitId;
    private String bookName;
    private String unitName;
    /**
     * Replaced by the defaults response and by the class picker result; onSendClicked refuses to
     * send while it is null or empty.
     */
    private ArrayList<String> classIds;
    /**
     * Format resource filled with the class count as a string by setClassCount and
     * onActivityResult.
     */
    private String classCountFormat;

    // Source level and book type data
    private String sourceLevel;
    /**
     * Label shown in resourceText; sourceLevel holds the matching key that is sent as
     * sources_level.
     */
    private String sourceLevelName;
    /**
     * One entry per book type: id is the type "0" to "3", desc the book id, name the book name,
     * and for type "0" the first section holds the unit id and name. Selections are written back
     * here, and buildUnitList reads it to build one module per type.
     */
    private ArrayList<ChapterInfo2> units;
    // End

    // Current tab type
    private String bookType;

    // Source Levels
    private ArrayList<AccountInfo> sourceLevels;
    /**
     * Rebuilt on every open of the level dialog over the same sourceLevels list, so the selected
     * flags reflect the last choice.
     */
    private EnglishMessageDialogAdapter sourceLevelAdapter;
    // End

    // Book Content
    private int bookPageIndex = 1;
    /**
     * Total page count from the last textbook response; onFooterRefresh stops advancing
     * bookPageIndex once it reaches this value.
     */
    private int bookPageCount;
    /**
     * Rows of the textbook tab; mergeContentPage replaces them for a first page and appends for
     * later pages, and buildUnitList reads the chosen items from them.
     */
    private ArrayList<LessonInfo2> bookContent;
    private EnglishMessageAdapter2 bookContentAdapter;
    // End
    // Picturebook content
    private int pictureBookPageIndex = 1;
    /**
     * Page counter and total for the picture-book tab, kept apart from the other tabs so each tab
     * pages on its own.
     */
    private int pictureBookPageCount;
    private ArrayList<LessonInfo2> pictureBookContent;
    private PictureBookAdapter pictureBookAdapter;
    // End

    // Song Content
    private int songPageIndex = 1;
    /**
     * Page counter, total, rows and adapter for the song tab; the adapter also reports play
     * requests back through onPlayAudio.
     */
    private int songPageCount;
    private ArrayList<LessonInfo2> songContent;
    private SongAdapter songAdapter;
    // End
    // Video Content
    private int videoPageIndex = 1;
    /**
     * Page counter, total, rows and adapter for the video tab.
     */
    private int videoPageCount;
    private ArrayList<LessonInfo2> videoContent;
    private VideoAdapter videoAdapter;
    // End

    // Book Dialog
    private ArrayList<QuestionInfo> bookItems;
    /**
     * Book dialog items per tab, filled from the book list response and reused while non-empty;
     * the picture-book list starts with one local entry added in initViews.
     */
    private ArrayList<QuestionInfo> pictureBookItems;
    private ArrayList<QuestionInfo> songItems;
    private ArrayList<QuestionInfo> videoItems;

    /**
     * Single adapter shared by all four tabs; showBooks swaps its data to the current tab's item
     * list before the dialog opens.
     */
    private BookAdapter2 bookAdapter;
    // End

    // Unit Dialog
    private UnitAdapter unitAdapter;
    /**
     * An empty list means the units have not been loaded yet, so onChooseUnitClicked fetches them;
     * choosing a new textbook resets it to empty so the units are fetched again for that book.
     */
    private ArrayList<FileInfo> unitChoices;
    // End

    private MediaPlayer mediaPlayer;

    /**
     * Binds every view, wires click and footer listeners, creates empty content lists and
     * adapters, and starts on the textbook tab with the junior level and the no-data panel
     * visible. Nothing is loaded here; the first content comes from the defaults request started
     * in onCreate.
     */
    @Override
    protected void initViews() {
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rl_activity_english_assign_root);
        ViewUtils.adaptLayout(rootView);
        // Title
        titleText = (TextView) findViewById(R.id.tv_title_english_title);
        titleText.setText(R.string.english_msg_001);
        backButton = (ImageView) findViewById(R.id.iv_title_english_back);
        backButton.setOnClickListener(this);

        // Part 1
        classGroup = (RelativeLayout) findViewById(R.id.rl_english_assign_class_bg);
        classText = (TextView) findViewById(R.id.tv_english_assign_class_content);
        classCountFormat = getString(R.string.english_msg_003);
        // Shows a count of zero until the defaults response or the class picker supplies the real
        // class list.
        setClassCount("0");
        // End

        // Part 2 教学资源
        resourceGroup = (RelativeLayout) findViewById(R.id.rl_english_assign_resource_bg);
        resourceText = (TextView) findViewById(R.id.tv_english_assign_resource_content);
        // End

        // Part 3 课本
        bookGroup = (RelativeLayout) findViewById(R.id.rl_act_english_assign_book_group);
        bookText = (TextView) findViewById(R.id.tv_act_english_assign_book);
        bookDivider = findViewById(R.id.view_act_english_assign_book_view);
        // End
        // Part绘本
        pictureBookGroup = (RelativeLayout) findViewById(R.id.rl_act_english_assign_picture_book_group);
        pictureBookText = (TextView) findViewById(R.id.tv_act_english_assign_picture_book);
        pictureBookDivider = findViewById(R.id.view_act_english_assign_picture_book_view);
        // Part歌曲
        songGroup = (RelativeLayout) findViewById(R.id.rl_act_english_assign_song_group);
        songText = (TextView) findViewById(R.id.tv_act_english_assign_song);
        songDivider = findViewById(R.id.view_act_english_assign_song_view);
        // Part视频
        videoGroup = (RelativeLayout) findViewById(R.id.rl_act_english_assign_video_group);
        videoText = (TextView) findViewById(R.id.tv_act_english_assign_video);
        videoDivider = findViewById(R.id.view_act_english_assign_video_view);

        // 但没有数据
        noDataGroup = (RelativeLayout) findViewById(R.id.rl_act_english_assign_nodata_group);
        noDataText = (TextView) findViewById(R.id.tv_act_english_assign_nodata_text);
        // Part 有数据
        dataGroup = (LinearLayout) findViewById(R.id.rlll_act_english_assign_hasdata_group);
        bookChooserGroup = (RelativeLayout) findViewById(R.id.rl_english_assign_choose_book_bg);
        bookChooserTitle = (TextView) findViewById(R.id.tv_english_assign_choose_book_title);
        bookChooserContent = (TextView) findViewById(R.id.tv_english_assign_choose_book_content);
        unitChooserGroup = (RelativeLayout) findViewById(R.id.rl_english_assign_choose_unit_bg);
        unitChooserTitle = (TextView) findViewById(R.id.tv_english_assign_choose_unit_title);
        unitChooserContent = (TextView) findViewById(R.id.tv_english_assign_choose_unit_content);
        // End

        // 教材列表
        bookListView = (NoScrollListView) findViewById(R.id.nolv_act_english_assign_book_list);
        // 绘本
        pictureBookListView = (NoScrollGridView) findViewById(R.id.nogv_act_english_assign_picture_book_list);
        // 歌曲
        songListView = (NoScrollListView) findViewById(R.id.nolv_act_english_assign_song_list);
        // 视频
        videoListView = (NoScrollListView) findViewById(R.id.nolv_act_english_assign_video_list);

        sendButton = (Button) findViewById(R.id.btn_english_assign_send);

        loadLayout = (RefreshAndLoadLinearLayout) findViewById(R.id.ll_english_assign_load_view);
        loadLayout.setOnFooterRefreshListener(this);
        // Only footer loading is used; the header refresh listener is cleared.
        loadLayout.setOnHeaderRefreshListener(null);

        // Set Listener
        classGroup.setOnClickListener(this);
        resourceGroup.setOnClickListener(this);
        bookGroup.setOnClickListener(this);
       pictureBookGroup.setOnClickListener(this);
        songGroup.setOnClickListener(this);
        videoGroup.setOnClickListener(this);
        bookChooserGroup.setOnClickListener(this);
        unitChooserGroup.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // Init units
        classIds = new ArrayList<>();
        units = new ArrayList<>();

        dataGroup.setFocusable(true);
        dataGroup.setFocusableInTouchMode(true);
        // Book Content
        bookContent = new ArrayList<>();
        bookContentAdapter = new EnglishMessageAdapter2(this, bookContent);
        bookListView.setAdapter(bookContentAdapter);

        //绘本
        pictureBookContent = new ArrayList<>();
        pictureBookAdapter = new PictureBookAdapter(this,pictureBookContent);
        pictureBookListView.setAdapter(pictureBookAdapter);

        // 歌曲
        songContent = new ArrayList<>();
        songAdapter = new SongAdapter(this, songContent);
        songListView.setAdapter(songAdapter);
        songAdapter.setPlayListener(this);
        // 视频
        videoContent = new ArrayList<>();
        videoAdapter = new VideoAdapter(this, videoContent);
        videoListView.setAdapter(videoAdapter);
        // Book Dialog Items
        bookItems = new ArrayList<>();
       // 绘本
        pictureBookItems = new ArrayList<>();
        // Local first entry of the picture-book dialog that the server never sends; server books
        // are appended after it, so a dialog position indexes pictureBookItems directly, and
        // onChooseBookClicked subtracts one so this entry alone still triggers a fetch.
        QuestionInfo item1 = new QuestionInfo();
        item1.setContent("");
        item1.setAnswer("全部绘本");
        pictureBookItems.add(item1);
        // 歌曲
        songItems = new ArrayList<>();
        // 视频
        videoItems = new ArrayList<>();
        // Unit Choices
        unitChoices = new ArrayList<>();
        // Set Adapter
        bookAdapter = new BookAdapter2(this, bookItems);
        unitAdapter = new UnitAdapter(this, unitChoices);
        // Set default book type
        bookType = "0";
        updateTabColors(bookType);
        setNoDataHint("教材");
        // Set source levels
        initSourceLevels();

        // Content stays hidden until a page with at least one row arrives and
        // updateNoDataVisibility flips the panels.
        noDataGroup.setVisibility(View.VISIBLE);
        dataGroup.setVisibility(View.GONE);
        mediaPlayer = new MediaPlayer();

    }

    /**
     * A pageIndex of 0 means a fresh first page, so the list is cleared (or created when null)
     * before the new rows are added; any other value appends. Example: a list of 10 rows gets 8
     * rows with pageIndex 1 and grows to 18, while pageIndex 0 leaves it at 8. The existing
     * instance is returned when it was non-null.
     */
    private ArrayList<LessonInfo2> mergeContentPage(int pageIndex, ArrayList<LessonInfo2> list, ArrayList<LessonInfo2> itemInfos) {
        if (pageIndex == 0) {
            if (list == null) {
                list = new ArrayList<>();
            } else {
                list.clear();
            }
        }
        list.addAll(itemInfos);
        return list;
    }

    /**
     * The pageIndex argument only tells the callback whether to replace or append; the page number
     * sent comes from the current tab's counter. Example: after onFooterRefresh raises
     * songPageIndex from 1 to 2 and calls this with 1, page_index is "2" and the rows are
     * appended. showLoading is false only on the defaults path, where onComplete has already shown
     * the loading dialog.
     */
    private void loadExerciseContent(int pageIndex, boolean showLoading) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("server_uuid", apiClient.getServiceUid());
        paramMap.put("api_version", "1.1");
        paramMap.put("sources_level", sourceLevel);
        paramMap.put("book_type", bookType);
        if (!FormatUtil.isBlankText(exerciseId)) {
            paramMap.put("exercise_id", exerciseId);
        }
        if (FormatUtil.isBlankText(bookId)) {
            bookId = "";
        }
        paramMap.put("book_id", bookId);
        JSONArray array = new JSONArray();
        int currentPageIndex;
        // Only the textbook tab sends a unit, so for the other tabs unit_id goes out as an empty
        // JSON array; a book type outside "0" to "3" requests page 1.
        if (FormatUtil.isEqual(bookType, "0")) {
            if (FormatUtil.isBlankText(unitId)) {
                unitId = "";
            }
            array.put(unitId);
            currentPageIndex = bookPageIndex;
        } else if (FormatUtil.isEqual(bookType, "1")) {
            currentPageIndex = pictureBookPageIndex;
        } else if (FormatUtil.isEqual(bookType, "2")) {
            currentPageIndex = songPageIndex;
        } else if (FormatUtil.isEqual(bookType, "3")) {
            currentPageIndex = videoPageIndex;
        } else {
            currentPageIndex = 1;
        }
        paramMap.put("page_index", "" + currentPageIndex);
        paramMap.put("unit_id", array.toString());
        if (showLoading) {
            com.js.teacher.platform.base.utils.LoadingDialog.show(this);
        }
        // The callback is built with this call's pageIndex, so the reply is merged in the mode
        // asked for here.
        RequestHelper.sendPostRequest(apiClient.getServiceUrl() + "/spr/mob/tec/english/getExerciseContent", paramMap, 98, this, new ContentPageCallback(pageIndex));
    }

    /**
     * A null response reuses the cached unitChoices; a server response replaces them and marks the
     * one whose name equals unitId. A new adapter is built each time so the dialog shows the
     * current list.
     */
    private void showUnitDialog(UnitListResponse unitListResponse) {
        if (unitListResponse != null) {
            unitChoices = unitListResponse.getUnits();
            unitChoices = markSelectedUnits(unitChoices);
        }
        unitAdapter = new UnitAdapter(this, unitChoices);
        EnglishDialogs.showBookUnitDialog(this, getString(R.string.english_msg_008), unitAdapter, unitSelectListener);
    }

    /**
     * A non-null list is a fresh server reply: it is marked against bookId and appended to the
     * current tab's item list. Null means reuse the cache, or request the list when the cache is
     * empty, in which case the reply comes back into this method. The dialog is opened at the end
     * on each path.
     */
    private void showBooks(ArrayList<QuestionInfo> books) {
        if (books != null) {
            books = markSelectedBooks(books);
        }
        if (FormatUtil.isEqual(bookType, "0")) {
            if (books == null && bookItems.size() <= 0) {
                requestBookList();
            } else if (books == null && bookItems.size() > 0) {
                bookAdapter.setData(bookItems);
                bookAdapter.notifyDataSetChanged();
            } else if (books != null) {
                bookItems.addAll(books);
                bookAdapter.setData(bookItems);
                bookAdapter.notifyDataSetChanged();
            }
        } else if (FormatUtil.isEqual(bookType, "1")) {//绘本
            if (books == null && pictureBookItems.size() <= 0) {
                requestBookList();
            } else if (books == null && pictureBookItems.size() > 0) {
                bookAdapter.setData(pictureBookItems);
                bookAdapter.notifyDataSetChanged();
            } else if (books != null) {
                pictureBookItems.addAll(books);
                bookAdapter.setData(pictureBookItems);
                bookAdapter.notifyDataSetChanged();
            }
        } else if (FormatUtil.isEqual(bookType, "2")) {
            if (books == null && songItems.size() <= 0) {
                requestBookList();
            } else if (books == null && songItems.size() > 0) {
                bookAdapter.setData(songItems);
                bookAdapter.notifyDataSetChanged();
            } else if (books != null) {
                songItems.addAll(books);
                bookAdapter.setData(songItems);
                bookAdapter.notifyDataSetChanged();
            }
        } else if (FormatUtil.isEqual(bookType, "3")) {
            if (books == null && videoItems.size() <= 0) {
                requestBookList();
            } else if (books == null && videoItems.size() > 0) {
                bookAdapter.setData(videoItems);
                bookAdapter.notifyDataSetChanged();
            } else if (books != null) {
                videoItems.addAll(books);
                bookAdapter.setData(videoItems);
                bookAdapter.notifyDataSetChanged();
            }
        }
        EnglishDialogs.showBookUnitDialog(this,getString(R.string.english_msg_007), bookAdapter, bookSelectListener);
    }

    /**
     * Marks as selected exactly the books whose content equals bookId and clears the rest,
     * changing the items in place and returning the same list.
     */
    private ArrayList<QuestionInfo> markSelectedBooks(ArrayList<QuestionInfo> books) {
        for (int i = 0; i < books.size(); i++) {
            QuestionInfo book = books.get(i);
            if (FormatUtil.isEqual(book.getContent(), bookId)) {
                book.setSelected(true);
                books.set(i, book);
            } else {
                book.setSelected(false);
                books.set(i, book);
            }
        }
        return books;
    }

    /**
     * A positive count shows the content panel and hides the no-data panel; zero or less does the
     * reverse.
     */
    private void updateNoDataVisibility(int count) {
        if (count > 0) {
            noDataGroup.setVisibility(View.GONE);
            dataGroup.setVisibility(View.VISIBLE);
        } else {
            dataGroup.setVisibility(View.GONE);
            noDataGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights the text and shows the divider of the active tab and dims the other three; an
     * index outside "0" to "3" leaves the tabs unchanged.
     */
    private void updateTabColors(String tabIndex) {
        if (FormatUtil.isEqual(tabIndex, "0")) {
            bookText.setTextColor(ContextCompat.getColor(this, R.color.color_39af6f));
            pictureBookText.setTextColor(ContextCompat.getColor(this, R.color.color_313131));
            songText.setTextColor(ContextCompat.getColor(this, R.color.color_313131));
            videoText.setTextColor(ContextCompat.getColor(this, R.color.color_313131));
            bookDivider.setVisibility(View.VISIBLE);
            pictureBookDivider.setVisibility(View.GONE);
            songDivider.setVisibility(View.GONE);
            videoDivider.setVisibility(View.GONE);
        } else if (FormatUtil.isEqual(tabIndex, "1")) {
            bookText.setTextColor(ContextCompat.getColor(this, R.color.color_313131));
            pictureBookText.setTextColor(ContextCompat.getColor(this, R.color.color_39af6f));
            songText.setTextColor(ContextCompat.getColor(this, R.color.color_313131));
            videoText.setTextColor(ContextCompat.getColor(this, R.color.color_313131));
            bookDivider.setVisibility(View.GONE);
            pictureBookDivider.setVisibility(View.VISIBLE);
            songDivider.setVisibility(View.GONE);
            videoDivider.setVisibility(View.GONE);
        } else if (FormatUtil.isEqual(tabIndex, "2")) {
            bookText.setTextColor(ContextCompat.getColor(this, R.color.color_313131));
            pictureBookText.setTextColor(ContextCompat.getColor(this, R.color.color_313131));
            songText.setTextColor(ContextCompat.getColor(this, R.color.color_39af6f));
            videoText.setTextColor(ContextCompat.getColor(this, R.color.color_313131));
            bookDivider.setVisibility(View.GONE);
            pictureBookDivider.setVisibility(View.GONE);
            songDivider.setVisibility(View.VISIBLE);
            videoDivider.setVisibility(View.GONE);
        } else if (FormatUtil.isEqual(tabIndex, "3")) {
            bookText.setTextColor(ContextCompat.getColor(this, R.color.color_313131));
            pictureBookText.setTextColor(ContextCompat.getColor(this, R.color.color_313131));
            songText.setTextColor(ContextCompat.getColor(this, R.color.color_313131));
            videoText.setTextColor(ContextCompat.getColor(this, R.color.color_39af6f));
            bookDivider.setVisibility(View.GONE);
            pictureBookDivider.setVisibility(View.GONE);
            songDivider.setVisibility(View.GONE);
            videoDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The unit's name field carries its id here, matching unitSelectListener, which also reads
     * getName as the unit id.
     */
    private ArrayList<FileInfo> markSelectedUnits(ArrayList<FileInfo> units) {
        for (int i = 0; i < units.size(); i++) {
            FileInfo unit = units.get(i);
            if (FormatUtil.isEqual(unit.getName(), unitId)) {
                unit.setSelected(true);
                units.set(i, unit);
            } else {
                unit.setSelected(false);
                units.set(i, unit);
            }
        }
        return units;
    }

    private void setClassCount(String classCount) {
        String countText = String.format(classCountFormat, classCount);
        classText.setText(countText);
    }

    /**
     * Fills the no-data message resource with the current tab's label, such as the one for songs
     * when the song tab is chosen.
     */
    private void setNoDataHint(String fileType) {
        String tip = String.format(getString(R.string.english_msg_018), fileType);
        noDataText.setText(tip);
    }

    /*
    * Handles one loaded page of exercise content for the current tab
    * */
    class ContentPageCallback implements RequestHelper.RequestCallback {

        /**
         * 0 for a first page that replaces the tab's rows, 1 for a further page that is appended.
         */
        private int pageIndex;

        public ContentPageCallback(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        /**
         * The guard keeps a counter from dropping below page 1, and a failed first page leaves the
         * counters alone; the decrement applies to whichever tab is current when the failure is
         * delivered.
         */
        @Override
        public void onFailure() {
            // A failed next page is asked for again on the next pull.
            if (pageIndex != 0) {
                if (FormatUtil.isEqual(bookType, "0") && bookPageIndex > 1) {
                    bookPageIndex--;
                } else if (FormatUtil.isEqual(bookType, "1") && pictureBookPageIndex > 1) {
                    pictureBookPageIndex--;
                } else if (FormatUtil.isEqual(bookType, "2") && songPageIndex > 1) {
                    songPageIndex--;
                } else if (FormatUtil.isEqual(bookType, "3") && videoPageIndex > 1) {
                    videoPageIndex--;
                }
            }
            com.js.teacher.platform.base.utils.LoadingDialog.hide();
        }

        /**
         * Code 1001 is treated as success; the tab's total page count is stored, the page merged
         * and the panels updated. When the merged list is empty, the loading dialog is hidden
         * here; otherwise the show method hides it, so the dialog is closed on each path.
         */
        @Override
        public void onSuccess(Object result, HeadersResponse headers) {
            if (result != null && (result instanceof LearnTypeResponse)) {
                LearnTypeResponse response = (LearnTypeResponse) result;
                if (response.getCode() == 1001) {
                    int currentPageCount = response.getTotalPage();
                    if (FormatUtil.isEqual(bookType, "0")) {
                        bookPageCount = currentPageCount;
                        bookContent = mergeContentPage(pageIndex, bookContent, response.getLearnTypes());
                        updateNoDataVisibility(bookContent.size());
                        if (bookContent.size() > 0) {
                            showBookContent(bookContent);
                        } else {
                            com.js.teacher.platform.base.utils.LoadingDialog.hide();
                        }
                    } else if (FormatUtil.isEqual(bookType, "1")) {
                        pictureBookPageCount = currentPageCount;
                        pictureBookContent = mergeContentPage(pageIndex, pictureBookContent, response.getLearnTypes());
                        updateNoDataVisibility(pictureBookContent.size());
                        if (pictureBookContent.size() > 0) {
                            showPictureBookContent(pictureBookContent);
                        } else {
                            com.js.teacher.platform.base.utils.LoadingDialog.hide();
                        }
                    } else if (FormatUtil.isEqual(bookType, "2")) {
                        songPageCount = currentPageCount;
                        songContent = mergeContentPage(pageIndex, songContent, response.getLearnTypes());
                        updateNoDataVisibility(songContent.size());
                        if (songContent.size() > 0) {
                            showSongContent(songContent);
                        } else {
                            com.js.teacher.platform.base.utils.LoadingDialog.hide();
                        }
                    } else if (FormatUtil.isEqual(bookType, "3")) {
                        videoPageCount = currentPageCount;
                        videoContent = mergeContentPage(pageIndex, videoContent, response.getLearnTypes());
                        updateNoDataVisibility(videoContent.size());
                        if (videoContent.size() > 0) {
                            showVideoContent(videoContent);
                        } else {
                            com.js.teacher.platform.base.utils.LoadingDialog.hide();
                        }
                    }
                } else {
                    ToastUtils.showToast(EnglishAssignActivity.this, response.getMessage());
                    com.js.teacher.platform.base.utils.LoadingDialog.hide();
                }
            } else {
                ToastUtils.showErrorToast(EnglishAssignActivity.this);
                com.js.teacher.platform.base.utils.LoadingDialog.hide();
            }
        }
    }


    /**
     * Only the textbook tab shows the unit chooser and its list; blank book and unit names become
     * empty strings before they are shown, and the fields keep those values.
     */
    private void showBookContent(ArrayList<LessonInfo2> lessons) {
        unitChooserGroup.setVisibility(View.VISIBLE);
        bookListView.setVisibility(View.VISIBLE);
        pictureBookListView.setVisibility(View.GONE);
        songListView.setVisibility(View.GONE);
        videoListView.setVisibility(View.GONE);
        bookChooserTitle.setText("教材");
        if (FormatUtil.isBlankText(bookName)) {
            bookName = "";
        }
        bookChooserContent.setText(bookName);
        if (FormatUtil.isBlankText(unitName)) {
            unitName = "";
        }
        unitChooserContent.setText(unitName);
        bookContentAdapter.setModules(lessons);
        bookContentAdapter.notifyDataSetChanged();
        com.js.teacher.platform.base.utils.LoadingDialog.hide();
    }


    /*
    * Show picture_book content
    * */
    private void showPictureBookContent(ArrayList<LessonInfo2> lessons) {
        // Series tabs have no unit, so the unit chooser is hidden and the chooser title becomes
        // the series label.
        unitChooserGroup.setVisibility(View.GONE);
        bookListView.setVisibility(View.GONE);
        pictureBookListView.setVisibility(View.VISIBLE);
        songListView.setVisibility(View.GONE);
        videoListView.setVisibility(View.GONE);
        bookChooserTitle.setText("系列");

        if (FormatUtil.isBlankText(bookName)) {
            bookName = "";
        }
        bookChooserContent.setText(bookName);
        pictureBookAdapter.setData(lessons);
        pictureBookAdapter.notifyDataSetChanged();
        com.js.teacher.platform.base.utils.LoadingDialog.hide();
    }

    /*
    * Show song content
    * */
    private void showSongContent(ArrayList<LessonInfo2> lessons) {
        // Same layout switch as the picture-book case, but with the song list visible and the song
        // adapter fed.
        unitChooserGroup.setVisibility(View.GONE);
        bookListView.setVisibility(View.GONE);
        pictureBookListView.setVisibility(View.GONE);
        songListView.setVisibility(View.VISIBLE);
        videoListView.setVisibility(View.GONE);
        bookChooserTitle.setText("系列");
        if (FormatUtil.isBlankText(bookName)) {
            bookName = "";
        }
        bookChooserContent.setText(bookName);
        songAdapter.setData(lessons);
        songAdapter.notifyDataSetChanged();
        com.js.teacher.platform.base.utils.LoadingDialog.hide();
    }

    /*
    * Show video content
    * */
    private void showVideoContent(ArrayList<LessonInfo2> lessons) {
        // Same layout switch as the other series tabs, with only the video list visible.
        unitChooserGroup.setVisibility(View.GONE);
        bookListView.setVisibility(View.GONE);
        pictureBookListView.setVisibility(View.GONE);
        songListView.setVisibility(View.GONE);
        videoListView.setVisibility(View.VISIBLE);
        bookChooserTitle.setText("系列");
        if (FormatUtil.isBlankText(bookName)) {
            bookName = "";
        }
        bookChooserContent.setText(bookName);
        videoAdapter.setData(lessons);
        videoAdapter.notifyDataSetChanged();
        com.js.teacher.platform.base.utils.LoadingDialog.hide();
    }

    /**
     * Starts the chain that fills the screen; the loading dialog shown here stays up through the
     * first content request, which loadExerciseContent sends with showLoading false.
     */
    private void onComplete() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("server_uuid", apiClient.getServiceUid());
        paramMap.put("api_version", "1.1");
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/english/getExerciseDefaultNew";
        com.js.teacher.platform.base.utils.LoadingDialog.show(this);
        RequestHelper.sendPostRequest(url, paramMap, 97, this, exerciseDefaultCallback);
    }

    /**
     * Reads sourceLevels and resourceText, so initViews must have set them up before this reply
     * arrives.
     */
    private RequestHelper.RequestCallback exerciseDefaultCallback = new RequestHelper.RequestCallback() {
        @Override
        public void onFailure() {
            com.js.teacher.platform.base.utils.LoadingDialog.hide();
        }

        @Override
        public void onSuccess(Object result, HeadersResponse headers) {
            if (result != null && result instanceof ExerciseSourcesResponse) {
                ExerciseSourcesResponse response = (ExerciseSourcesResponse) result;
                if (response.getCode() == 1001) {
                    classIds = response.getClassIds();
                    if (classIds == null) {
                        classIds = new ArrayList<>();
                    }
                    setClassCount("" + classIds.size());
                    sourceLevel = response.getSourcesLevel();
                    // Flags the level whose key equals the returned one and shows its label; every
                    // other level is unflagged. If no key matches, all flags are cleared and the
                    // previous label stays.
                    for (int i = 0; i < sourceLevels.size(); i++) {
                        if (FormatUtil.isEqual(sourceLevels.get(i).getUsername(), sourceLevel)) {
                            sourceLevels.get(i).setRemembered(true);
                            sourceLevelName = sourceLevels.get(i).getPassword();
                            if (FormatUtil.isBlankText(sourceLevelName)) {
                                sourceLevelName = "";
                            }
                            resourceText.setText(sourceLevelName);
                        } else {
                            sourceLevels.get(i).setRemembered(false);
                        }
                    }
                    exerciseId = response.getExerciseId();
                    units = response.getBookTypes();
                    if (units == null) {
                        units = new ArrayList<>();
                    }
                    // Only the textbook entry (id "0") is copied into the current fields, since
                    // that is the starting tab; the other types' entries are read by
                    // selectBookByType when their tab is opened. A textbook entry with no sections
                    // leaves unitId unchanged.
                    for (int i = 0; i < units.size(); i++) {
                        ChapterInfo2 unit = units.get(i);
                        if (FormatUtil.isEqual(unit.getId(), "0")) {
                            bookId = unit.getDesc();
                            bookName = unit.getName();
                            ArrayList<IdNameInfo> sections = unit.getSections();
                            if (sections == null) {
                                sections = new ArrayList<>();
                            }
                            if (sections.size() > 0) {
                                unitId = sections.get(0).getId();
                                unitName = sections.get(0).getName();
                            }
                            break;
                        }
                    }

                    // Query Content
                    loadExerciseContent(0, false);
                } else {
                    ToastUtils.showToast(EnglishAssignActivity.this, response.getMessage());
                    com.js.teacher.platform.base.utils.LoadingDialog.hide();
                }
            } else {
                ToastUtils.showErrorToast(EnglishAssignActivity.this);
                com.js.teacher.platform.base.utils.LoadingDialog.hide();
            }
        }
    };

    /**
     * Each tab case sets bookType, recolours the tabs, sets the no-data hint and pulls that type's
     * book from units. It then shows the cached rows when there are any, or requests page one with
     * a loading dialog.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            // Select class
            case R.id.rl_english_assign_class_bg:
                openClassPicker();
                break;
            // Select Resource
            case R.id.rl_english_assign_resource_bg:
                showSourceLevelDialog();
                break;
            // 教材
            case R.id.rl_act_english_assign_book_group:
                stopAudio();
                bookType = "0";
                updateTabColors(bookType);
                setNoDataHint("教材");
                selectBookByType(bookType);
                updateNoDataVisibility(bookContent.size());
                if (bookContent.size() > 0) {
                    showBookContent(bookContent);
                } else {
                    loadExerciseContent(0, true);
                }
                break;
            // 绘本
            case R.id.rl_act_english_assign_picture_book_group:
                stopAudio();
                bookType = "1";
                updateTabColors(bookType);
                setNoDataHint("绘本");
                selectBookByType(bookType);
                updateNoDataVisibility(pictureBookContent.size());
                if (pictureBookContent.size() > 0) {
                    showPictureBookContent(pictureBookContent);
                } else {
                    loadExerciseContent(0, true);
                }
                break;
            // 歌曲
            case R.id.rl_act_english_assign_song_group:
                bookType = "2";
                updateTabColors(bookType);
                setNoDataHint("歌曲");
                selectBookByType(bookType);
                updateNoDataVisibility(songContent.size());
                if (songContent.size() > 0) {
                    showSongContent(songContent);
                } else {
                    loadExerciseContent(0, true);
                }
                break;
            // 视频
            case R.id.rl_act_english_assign_video_group:
                stopAudio();
                bookType = "3";
                updateTabColors(bookType);
                setNoDataHint("视频");
                selectBookByType(bookType);
                updateNoDataVisibility(videoContent.size());
                if (videoContent.size() > 0) {
                    showVideoContent(videoContent);
                } else {
                    loadExerciseContent(0, true);
                }
                break;
            case R.id.rl_english_assign_choose_book_bg:
                onChooseBookClicked();
                break;
            // 选择单元
            case R.id.rl_english_assign_choose_unit_bg:
                onChooseUnitClicked();
                break;

            case R.id.btn_english_assign_send:
                onSendClicked();
                break;
            case R.id.iv_title_english_back:
                goBack();
                break;
        }
    }

    /**
     * Copies the book id and name of the units entry whose id equals the type; unit fields are
     * refreshed only on the textbook path and only when that entry has sections. When no entry
     * matches, the previous values stay.
     */
    private void selectBookByType(String type) {
        for (int i = 0; i < units.size(); i++) {
            ChapterInfo2 unit = units.get(i);
            if (FormatUtil.isEqual(unit.getId(), type)) {
                bookId = unit.getDesc();
                bookName = unit.getName();
                ArrayList<IdNameInfo> sections = unit.getSections();
                if (sections == null) {
                    sections = new ArrayList<>();
                }
                if (type == "0") {
                    if (sections.size() > 0) {
                        unitId = sections.get(0).getId();
                        unitName = sections.get(0).getName();
                    }
                }
                break;
            }
        }
    }

    /**
     * Request code 1000 is the one onActivityResult checks; the exercise id goes along as the
     * exercise_id extra.
     */
    private void openClassPicker() {
        Intent intent = new Intent(this, EnglishClassActivity.class);
        intent.putExtra("exercise_id", exerciseId);
        startClearTaskForResult(intent, 1000);
    }

    /**
     * Three fixed levels: the username field holds the key sent as sources_level, the password
     * field holds the label, and the remembered flag marks the selected one. Junior is the default
     * until the defaults response says otherwise.
     */
    private void initSourceLevels() {
        sourceLevels = new ArrayList<>();
        AccountInfo juniorSource = new AccountInfo();
        juniorSource.setUsername("junior");
        juniorSource.setPassword("低学段（一、二年级）");
        juniorSource.setRemembered(true);
        sourceLevels.add(juniorSource);
        AccountInfo middleSource = new AccountInfo();
        middleSource.setUsername("middle");
        middleSource.setPassword("中学段（三、四、五年级）");
        middleSource.setRemembered(false);
        sourceLevels.add(middleSource);
        AccountInfo seniorSource = new AccountInfo();
        seniorSource.setUsername("senior");
        seniorSource.setPassword("高学段（六年级）");
        seniorSource.setRemembered(false);
        sourceLevels.add(seniorSource);
        sourceLevel = "junior";
        sourceLevelName = "低学段（一、二年级）";
        resourceText.setText(sourceLevelName);
    }

    /**
     * The dialog's title comes from a string resource, and the selection is handled by
     * sourceLevelSelectListener.
     */
    private void showSourceLevelDialog() {
        sourceLevelAdapter = new EnglishMessageDialogAdapter(this, sourceLevels);
        EnglishDialogs.showBookUnitDialog(this, getString(R.string.english_msg_020), sourceLevelAdapter, sourceLevelSelectListener);
    }

    /**
     * The chosen position indexes sourceLevels directly, since the dialog adapter was built over
     * that list.
     */
    private EnglishDialogs.BookUnitSelectListener sourceLevelSelectListener = new EnglishDialogs.BookUnitSelectListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            AccountInfo source = sourceLevels.get(position);
            sourceLevel = source.getUsername();
            sourceLevelName = source.getPassword();
            if (FormatUtil.isBlankText(sourceLevelName)) {
                sourceLevelName = "";
            }
            resourceText.setText(sourceLevelName);
            for (int i = 0; i < sourceLevels.size(); i++) {
                if (i == position) {
                    sourceLevels.get(i).setRemembered(true);
                } else {
                    sourceLevels.get(i).setRemembered(false);
                }
            }

            // Content depends on the level, so the rows of all four tabs are dropped and their
            // counters reset to 1. Only the current tab is reloaded now; the others show as empty
            // and reload when opened, because onClick loads whenever a tab's list is empty.
            if (bookContent != null && bookContent.size() > 0) {
                bookContent.clear();
            }
            if (pictureBookContent != null && pictureBookContent.size() > 0) {
                pictureBookContent.clear();
            }
            if (songContent != null && songContent.size() > 0) {
                songContent.clear();
            }
            if (videoContent != null && videoContent.size() > 0) {
                videoContent.clear();
            }
            bookPageIndex = 1;
            pictureBookPageIndex = 1;
            songPageIndex = 1;
            videoPageIndex = 1;
            loadExerciseContent(0, true);
        }
    };


    /**
     * The position indexes the current tab's item list. For a textbook, the item's id and type
     * become the unit id and name, its answer and content become the book name and id, and the
     * choice is written into that type's units entry so tab switches and sending see it.
     */
    private EnglishDialogs.BookUnitSelectListener bookSelectListener = new EnglishDialogs.BookUnitSelectListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            QuestionInfo item = null;
            if (FormatUtil.isEqual(bookType, "0")) {
                item = bookItems.get(position);
                unitId = item.getId();
                unitName = item.getType();
            } else if (FormatUtil.isEqual(bookType, "1")) {
                item = pictureBookItems.get(position);
            } else if (FormatUtil.isEqual(bookType, "2")) {
                item = songItems.get(position);
            } else if (FormatUtil.isEqual(bookType, "3")) {
                item = videoItems.get(position);
            }
            bookName = item.getAnswer();
            bookId = item.getContent();
            for (int i = 0; i < units.size(); i++) {
                ChapterInfo2 unit = units.get(i);
                String id2 = unit.getId();
                if (FormatUtil.isEqual(bookType, id2)) {
                    unit.setDesc(bookId);
                    unit.setName(bookName);
                    if (FormatUtil.isEqual(id2, "0")) {
                        ArrayList<IdNameInfo> sections = unit.getSections();
                        if (sections != null && sections.size() > 0) {
                            sections.get(0).setName(unitName);
                            sections.get(0).setId(unitId);
                        }
                    }
                }
            }

            // Each tab re-marks its items and restarts at page 1; for a textbook the unit cache is
            // emptied so the unit dialog fetches units for the new book.
            if (FormatUtil.isEqual(bookType, "0")) {
                bookItems = markSelectedBooks(bookItems);
                bookPageIndex = 1;
                unitChoices = new ArrayList<>();
            } else if (FormatUtil.isEqual(bookType, "1")) {
                pictureBookItems = markSelectedBooks(pictureBookItems);
                pictureBookPageIndex = 1;
            } else if (FormatUtil.isEqual(bookType, "2")) {
                songItems = markSelectedBooks(songItems);
                songPageIndex = 1;
            } else if (FormatUtil.isEqual(bookType, "3")) {
                videoItems = markSelectedBooks(videoItems);
                videoPageIndex = 1;
            }
            loadExerciseContent(0, true);
        }
    };

    /**
     * An empty cache triggers a fetch whose reply opens the dialog; otherwise the cached list is
     * shown without a request.
     */
    private void onChooseUnitClicked() {
        if (unitChoices != null && unitChoices.size() <= 0) {
            requestUnitList();
        } else {
            showUnitDialog(null);
        }
    }

    /**
     * The loading dialog is hidden after every reply, whether the code is success or not.
     */
    private RequestHelper.RequestCallback unitListCallback = new RequestHelper.RequestCallback() {
        @Override
        public void onFailure() {
            com.js.teacher.platform.base.utils.LoadingDialog.hide();
        }

        @Override
        public void onSuccess(Object result, HeadersResponse headers) {
            if (result != null && (result instanceof UnitListResponse)) {
                UnitListResponse response = (UnitListResponse) result;
                if (response.getCode() == 1001) {
                    showUnitDialog(response);
                } else {
                    ToastUtils.showErrorToast(EnglishAssignActivity.this);
                }
            } else {
                ToastUtils.showErrorToast(EnglishAssignActivity.this);
            }
            com.js.teacher.platform.base.utils.LoadingDialog.hide();
        }
    };

    /**
     * The unit's name carries its id and its url carries the display name. Both are stored in the
     * fields (the local unitId shadows the field, so the field is set through the outer instance)
     * and in the first section of the textbook entry. The textbook then restarts at page 1.
     */
    private EnglishDialogs.BookUnitSelectListener unitSelectListener = new EnglishDialogs.BookUnitSelectListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            FileInfo unit = unitChoices.get(position);
            String unitId = unit.getName();
            EnglishAssignActivity.this.unitId = unitId;
            EnglishAssignActivity.this.unitName = unit.getUrl();
            bookPageIndex = 1;
            for (int i = 0; i < units.size(); i++) {
                ChapterInfo2 chapterInfo2 = units.get(i);
                String id2 = chapterInfo2.getId();
                if (FormatUtil.isEqual(id2, "0")) {
                    ArrayList<IdNameInfo> sections = chapterInfo2.getSections();
                    if (sections != null && sections.size() > 0) {
                        sections.get(0).setId(EnglishAssignActivity.this.unitId);
                        sections.get(0).setName(EnglishAssignActivity.this.unitName);
                    }
                }
            }
            unitChoices = markSelectedUnits(unitChoices);
            loadExerciseContent(0, true);
        }
    };

    /**
     * Blank exercise and book ids are sent as empty strings; book_type is the current tab, which
     * is the textbook whenever the unit chooser can be clicked, since only showBookContent makes
     * it visible.
     */
    private void requestUnitList() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("server_uuid", apiClient.getServiceUid());
        paramMap.put("api_version", "1.1");
        if (FormatUtil.isBlankText(exerciseId)) {
            exerciseId = "";
        }
        paramMap.put("exercise_id", exerciseId);
        if (FormatUtil.isBlankText(bookId)) {
            bookId = "";
        }
        paramMap.put("book_id", bookId);
        paramMap.put("book_type", bookType);
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/english/getExerciseUnits";
        com.js.teacher.platform.base.utils.LoadingDialog.show(this);
        RequestHelper.sendPostRequest(url, paramMap, 68, this, unitListCallback);
    }

    /**
     * Goes through onBackPressed so any playing audio is stopped before leaving.
     */
    private void goBack() {
        onBackPressed();
    }

    /**
     * The picture-book count leaves out the local entry added in initViews. Example: with only
     * that entry present the count is 0, so the book list is requested instead of showing a
     * one-item dialog.
     */
    private void onChooseBookClicked() {
        int bookItemCount = 0;
        if (FormatUtil.isEqual(bookType, "0")) {
            bookItemCount = bookItems.size();
        } else if (FormatUtil.isEqual(bookType, "1")) {
            bookItemCount = pictureBookItems.size()-1;
        } else if (FormatUtil.isEqual(bookType, "2")) {
            bookItemCount = songItems.size();
        } else if (FormatUtil.isEqual(bookType, "3")) {
            bookItemCount = videoItems.size();
        }
        if (bookItemCount > 0) {
            showBooks(null);
        } else {
            requestBookList();
        }
    }

    /**
     * Only the current book type is sent, so each tab gets its own book list.
     */
    private void requestBookList() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("server_uuid", apiClient.getServiceUid());
        paramMap.put("api_version", "1.1");
        paramMap.put("book_type", bookType);
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/english/getExerciseBooks";
        com.js.teacher.platform.base.utils.LoadingDialog.show(this);
        RequestHelper.sendPostRequest(url, paramMap, 67, this, bookListCallback);
    }

    /**
     * On success the books go to showBooks, which appends them to the current tab's items and
     * opens the dialog.
     */
    private RequestHelper.RequestCallback bookListCallback = new RequestHelper.RequestCallback() {
        @Override
        public void onFailure() {
            com.js.teacher.platform.base.utils.LoadingDialog.hide();
        }

        @Override
        public void onSuccess(Object result, HeadersResponse headers) {
            if (result != null && (result instanceof BookListResponse)) {
                BookListResponse response = (BookListResponse) result;
                if (response.getCode() == 1001) {
                    ArrayList<QuestionInfo> books = response.getBooks();
                    showBooks(books);
                } else {
                    ToastUtils.showToast(EnglishAssignActivity.this, response.getMessage());
                }
            } else {
                ToastUtils.showErrorToast(EnglishAssignActivity.this);
            }
            com.js.teacher.platform.base.utils.LoadingDialog.hide();
        }
    };

    /**
     * Audio is stopped first; then sending needs at least one class and at least one chosen item.
     * buildUnitList runs here only for the check and runs again inside buildCommitJson.
     */
    private void onSendClicked() {
        stopAudio();
        if (classIds == null || classIds.size() <= 0) {
            ToastUtils.showToast(this, getString(R.string.english_msg_011));
            return;
        }
        ArrayList<ModuleInfo> moduleInfos = buildUnitList();
        if (moduleInfos == null || moduleInfos.size() <= 0) {
            ToastUtils.showToast(this, getString(R.string.english_msg_012));
            return;
        }
        commitExercise();
    }

    /**
     * One module per units entry: name is the book type and code the book id. An item counts as
     * chosen when its order is 1, and its audio URL field is collected into the lesson's tags.
     * Example: a lesson with three items, two of them at order 1, yields one lesson with two tags,
     * while a type with no chosen items adds no module.
     */
    private ArrayList<ModuleInfo> buildUnitList() {
        ArrayList<ModuleInfo> modules = new ArrayList<>();
        for (int i = 0; i < units.size(); i++) {
            ModuleInfo module = new ModuleInfo();
            String type = units.get(i).getId();
            module.setName(type);
            module.setCode(units.get(i).getDesc());
            ArrayList<LessonInfo> lessons = new ArrayList<>();
            if (FormatUtil.isEqual(type, "0")) {
                // When the textbook entry has a section, the id of its first section is the
                // unit sent.
                ArrayList<IdNameInfo> sections = units.get(i).getSections();
                if (sections != null && sections.size() > 0) {
                    module.setDescription(sections.get(0).getId());
                }
                // Choosed Content
                for (int j = 0; j < bookContent.size(); j++) {
                    LessonInfo2 lesson = bookContent.get(j);
                    LessonInfo lessonInfo = new LessonInfo();
                    ArrayList<ChoiceInfo> choices = lesson.getItems();
                    // The lesson's url field is what buildCommitJson sends as learn_type_id.
                    lessonInfo.setName(lesson.getUrl());
                    boolean isChoosed = false;
                    ArrayList<String> learnList = new ArrayList<>();
                    for (int k = 0; k < choices.size(); k++) {
                        if (choices.get(k).getOrder() == 1) {
                            learnList.add(choices.get(k).getAudioUrl());
                            isChoosed = true;
                        }
                    }
                    lessonInfo.setTags(learnList);
                    if (isChoosed) {
                        lessons.add(lessonInfo);
                    }
                }
            } else if (FormatUtil.isEqual(type, "1")) {
                // Choosed Content
                for (int j = 0; j < pictureBookContent.size(); j++) {
                    LessonInfo2 lesson = pictureBookContent.get(j);
                    LessonInfo lessonInfo = new LessonInfo();
                    ArrayList<ChoiceInfo> choices = lesson.getItems();
                    lessonInfo.setName(lesson.getUrl());
                    // Only picture books carry a series id, taken from the lesson's remark field
                    // and sent as series_id.
                    lessonInfo.setId(lesson.getRemark());
                    boolean isChoosed = false;
                    ArrayList<String> learnList = new ArrayList<>();
                    for (int k = 0; k < choices.size(); k++) {
                        if (choices.get(k).getOrder() == 1) {
                            learnList.add(choices.get(k).getAudioUrl());
                            isChoosed = true;
                        }
                    }
                    lessonInfo.setTags(learnList);
                    if (isChoosed) {
                        lessons.add(lessonInfo);
                    }
                }
            } else if (FormatUtil.isEqual(type, "2")) {
                // Choosed Content
                for (int j = 0; j < songContent.size(); j++) {
                    LessonInfo2 lesson = songContent.get(j);
                    LessonInfo lessonInfo = new LessonInfo();
                    ArrayList<ChoiceInfo> choices = lesson.getItems();
                    lessonInfo.setName(lesson.getUrl());
                    boolean isChoosed = false;
                    ArrayList<String> learnList = new ArrayList<>();
                    for (int k = 0; k < choices.size(); k++) {
                        if (choices.get(k).getOrder() == 1) {
                            learnList.add(choices.get(k).getAudioUrl());
                            isChoosed = true;
                        }
                    }
                    lessonInfo.setTags(learnList);
                    if (isChoosed) {
                        lessons.add(lessonInfo);
                    }
                }
            } else if (FormatUtil.isEqual(type, "3")) {
                // Choosed Content
                for (int j = 0; j < videoContent.size(); j++) {
                    LessonInfo2 lesson = videoContent.get(j);
                    LessonInfo lessonInfo = new LessonInfo();
                    ArrayList<ChoiceInfo> choices = lesson.getItems();
                    lessonInfo.setName(lesson.getUrl());
                    boolean isChoosed = false;
                    ArrayList<String> learnList = new ArrayList<>();
                    for (int k = 0; k < choices.size(); k++) {
                        if (choices.get(k).getOrder() == 1) {
                            learnList.add(choices.get(k).getAudioUrl());
                            isChoosed = true;
                        }
                    }
                    lessonInfo.setTags(learnList);
                    if (isChoosed) {
                        lessons.add(lessonInfo);
                    }
                }
            }
            // A type with no chosen lessons adds no module, so an empty result means nothing is
            // chosen on any tab.
            if (lessons.size() > 0) {
                module.setLessons(lessons);
                modules.add(module);
            }
        }
        return modules;
    }

    /**
     * Produces {class_id_list:[...], learn_list:[{book_type, book_id, unit_id,
     * learn_type_list:[{learn_type_id, series_id, learn_list:[...]}]}]}, where unit_id and
     * series_id are left out when blank. A JSONException is printed and leaves the result null.
     */
    private String buildCommitJson() {
        String data = null;
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray classIdArray = new JSONArray();
            for (int i = 0; i < classIds.size(); i++) {
                classIdArray.put(classIds.get(i));
            }
            jsonObject.put("class_id_list", classIdArray);

            JSONArray learnList = new JSONArray();

            ArrayList<ModuleInfo> moduleList = buildUnitList();
            for (int i = 0; i < moduleList.size(); i++) {
                ModuleInfo moduleInfo = moduleList.get(i);
                JSONObject learnObject = new JSONObject();
                learnObject.put("book_type", moduleInfo.getName());
                learnObject.put("book_id", moduleInfo.getCode());
                String unitId = moduleInfo.getDescription();
                if (!FormatUtil.isBlankText(unitId)) {
                    learnObject.put("unit_id", unitId);
                }
                JSONArray learnTypeList = new JSONArray();
                ArrayList<LessonInfo> lessons = moduleInfo.getLessons();
                for (int j = 0; j < lessons.size(); j++) {
                    JSONObject learnTypeObject = new JSONObject();
                    LessonInfo lessonInfo = lessons.get(j);
                    learnTypeObject.put("learn_type_id", lessonInfo.getName());
                    String SeriesId = lessonInfo.getId();
                    if (!FormatUtil.isBlankText(SeriesId)) {
                        learnTypeObject.put("series_id", SeriesId);
                    }
                    ArrayList<String> tags = lessonInfo.getTags();
                    JSONArray learnArray = new JSONArray();
                    for (int k = 0; k < tags.size(); k++) {
                        learnArray.put(tags.get(k));
                    }
                    learnTypeObject.put("learn_list", learnArray);
                    learnTypeList.put(learnTypeObject);
                }
                learnObject.put("learn_type_list", learnTypeList);
                learnList.put(learnObject);
            }
            jsonObject.put("learn_list", learnList);
            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Success toasts, sets RESULT_OK and closes the screen; any other reply toasts the failure
     * message and stays. The loading dialog is hidden in both cases.
     */
    private RequestHelper.RequestCallback commitCallback = new RequestHelper.RequestCallback() {
        @Override
        public void onFailure() {
            com.js.teacher.platform.base.utils.LoadingDialog.hide();
        }

        @Override
        public void onSuccess(Object result, HeadersResponse headers) {
            if (result != null && (result instanceof EmptyResponse2)) {
                EmptyResponse2 response = (EmptyResponse2) result;
                if (response.getCode() == 1001) {
                    String successTip = getString(R.string.english_msg_009);
                    ToastUtils.showToast(EnglishAssignActivity.this, successTip);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    String failTip = getString(R.string.english_msg_010);
                    ToastUtils.showToast(EnglishAssignActivity.this, failTip);
                }
            } else {
                String failTip = getString(R.string.english_msg_010);
                ToastUtils.showToast(EnglishAssignActivity.this, failTip);
            }
            com.js.teacher.platform.base.utils.LoadingDialog.hide();
        }
    };

    /**
     * The whole exercise goes as one JSON string in the data parameter, next to the service id and
     * API version.
     */
    private void commitExercise() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("server_uuid", apiClient.getServiceUid());
        paramMap.put("api_version", "1.1");
        String jsonText = buildCommitJson();
        paramMap.put("data", jsonText);
        com.js.teacher.platform.base.utils.LoadingDialog.show(this);
        RequestHelper.sendPostRequest(apiClient.getServiceUrl() + "/spr/mob/tec/english/commitExercise", paramMap, 69, this, commitCallback);
    }

    /**
     * Only a result for request code 1000 that is OK and carries data replaces classIds with the
     * picker's list and refreshes the count text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            classIds = data.getStringArrayListExtra("english_class_list");
            String countText = String.format(classCountFormat, "" + classIds.size());
            classText.setText(countText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_assign);
        // The defaults request starts as soon as the layout is set; its reply drives the first
        // content load.
        onComplete();
    }

    /**
     * Advances the current tab's counter only while it is below the stored total and requests that
     * page in append mode. Example: with total 3 and counter 3 nothing is requested. The footer is
     * reset in every case.
     */
    @Override
    public void onFooterRefresh(RefreshAndLoadLinearLayout layout) {
        if (FormatUtil.isEqual(bookType, "0")) {
            if (bookPageIndex < bookPageCount) {
                bookPageIndex += 1;
                loadExerciseContent(1, true);
            }
        } else if (FormatUtil.isEqual(bookType, "1")) {
            if (pictureBookPageIndex < pictureBookPageCount) {
                pictureBookPageIndex += 1;
                loadExerciseContent(1, true);
            }
        } else if (FormatUtil.isEqual(bookType, "2")) {
            if (songPageIndex < songPageCount) {
                songPageIndex += 1;
                loadExerciseContent(1, true);
            }
        } else if (FormatUtil.isEqual(bookType, "3")) {
            if (videoPageIndex < videoPageCount) {
                videoPageIndex += 1;
                loadExerciseContent(1, true);
            }
        }
        loadLayout.resetFooter();
    }

    /**
     * An empty URL only shows a toast. A completion call stops the player; otherwise it is reset,
     * pointed at the URL and prepared asynchronously, and playback starts in onPrepared. When
     * stopAudio has released the player, a new one is created here.
     */
    @Override
    public void onPlayAudio(String audioUrl, boolean isCompletion) {
        if (!FormatUtil.isBlankText(audioUrl)) {
            try {
                if (mediaPlayer != null) {
                    if (isCompletion) {
                        mediaPlayer.stop();
                    } else {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(audioUrl);
                        //异步准备
                        mediaPlayer.prepareAsync();
                        // The listeners are set after each prepare so the prepared and completion
                        // callbacks reach this activity.
                        mediaPlayer.setOnPreparedListener(this);
                        mediaPlayer.setOnCompletionListener(this);
                    }
                } else {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(audioUrl);
                    //异步准备
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(this, "暂时没有可以试听的音频哟~");
        }
    }

    /**
     * Tells the song adapter that playback has finished, so it can update its play state.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (songAdapter != null) {
            songAdapter.updatePlayState(true);
        }
    }

    /**
     * Acts only while audio is playing: the player is stopped, released and set to null, and the
     * song adapter is told playback stopped. A paused or idle player is left as it is.
     */
    private void stopAudio() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer =null;
            if (songAdapter != null) {
                songAdapter.updatePlayState(false);
            }
        }
    }


    /**
     * Stops preview audio before the normal back handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        stopAudio();
        super.onBackPressed();
    }

    /**
     * Called once the asynchronous prepare from onPlayAudio completes; playback starts only from
     * here.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
