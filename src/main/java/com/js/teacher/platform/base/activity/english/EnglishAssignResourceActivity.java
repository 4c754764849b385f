/*
 * Lets the user choose target classes and resources from one book, then submits them to the server
 * as an assignment. `initViews` reads grade, book and book type from the launching Intent, and
 * `setupBookType` picks the list adapter. For textbook type "0" it loads units first and the first
 * unit's content afterwards; every other handled type loads content directly. Each content
 * response refills the shared `items` list that the adapters show, and the class picker's result
 * fills `classIds`. `submit` turns the checked choices in `items` plus `classIds` into JSON for
 * the commit request, and song rows play audio through one shared `MediaPlayer`.
 */
package com.js.teacher.platform.base.activity.english;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.response.LearnTypeResponse;
import com.js.teacher.platform.response.EmptyResponse2;
import com.js.teacher.platform.response.UnitListResponse;
import com.js.teacher.platform.model.LessonInfo;
import com.js.teacher.platform.model.ChoiceInfo;
import com.js.teacher.platform.model.LessonInfo2;
import com.js.teacher.platform.model.FileInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.ModuleInfo;
import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.adapter.UnitAdapter;
import com.js.teacher.platform.base.adapter.EnglishMessageAdapter2;
import com.js.teacher.platform.base.adapter.SongAdapter;
import com.js.teacher.platform.base.adapter.VideoAdapter;
import com.js.teacher.platform.base.utils.EnglishDialogs;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.view.NoScrollListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, its own MediaPlayer prepare and completion listener, and
 * the SongAdapter play listener, so a single MediaPlayer field serves every song row.
 */
public class EnglishAssignResourceActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener, SongAdapter.SongPlayListener {

    private TextView titleView;

    private ImageView backButton;

    private RelativeLayout classBg;
    private TextView classContent;

    private TextView gradeContent;

    private RelativeLayout bookBg;
    private TextView bookTitle;
    private TextView bookContent;
    private RelativeLayout unitBg;
    private TextView unitTitle;
    private TextView unitContent;
    private NoScrollListView listView;
    private Button sendButton;

    /**
     * Set to empty in initViews; requestUnits always sends it, requestExerciseContent sends it
     * only when non-blank, and openClassPicker forwards it.
     */
    private String exerciseId;
    /**
     * Derived by setGrade and sent as sources_level on every content request.
     */
    private String gradeCode;

    private String bookId;
    private String bookName;
    private String picBookId;
    /**
     * "0" textbook with units, "1" picture book, "2" song album, "3" video album; setupBookType
     * creates no adapter and sends no request for any other value.
     */
    private String bookType;

    /**
     * Id of the chosen unit: it marks the checked row in the unit dialog, it is sent as the single
     * element of unit_id for type "0", and it is stored in the submitted module.
     */
    private String selectedUnitId;
    private String selectedUnitText;

    /**
     * Replaced as a whole by the class picker result; submit refuses to proceed while it is empty.
     */
    private ArrayList<String> classIds;
    /**
     * Format string with one placeholder for the number of chosen classes; it must be loaded
     * before showClassCount or onActivityResult use it.
     */
    private String classCountFormat;

    /**
     * The same list instance is handed to the adapter at construction, and mergeLessons clears and
     * refills it in place on a first-page load.
     */
    private ArrayList<LessonInfo2> items;

    private EnglishMessageAdapter2 moduleAdapter;
    private SongAdapter songAdapter;
    private VideoAdapter videoAdapter;

    private UnitAdapter unitAdapter;
    /**
     * Cached unit list; an empty list means units still have to be fetched when the unit row is
     * tapped.
     */
    private ArrayList<FileInfo> unitList;

    /**
     * Sent as page_index; reset to 1 when the user switches unit.
     */
    private int pageSize = 1;
    private int totalPage;

    /**
     * Created here, then released and set to null by stopPlayback; onPlayAudio creates a new one
     * when it finds null.
     */
    private MediaPlayer mediaPlayer;

    private String gradeText;

    @Override
    protected void initViews() {
        // Runs the project's layout adapter over the root view before any child view is looked up.
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.activity_english_assign_resource);
        ViewUtils.adaptLayout(rootLayout);

        titleView = (TextView) findViewById(R.id.tv_title_english_title);
        titleView.setText(R.string.english_msg_001);
        backButton = (ImageView) findViewById(R.id.iv_title_english_back);
        backButton.setOnClickListener(this);

        classBg = (RelativeLayout) findViewById(R.id.rl_english_assign_res_class_bg);
        classContent = (TextView) findViewById(R.id.tv_english_assign_res_class_content);
        // Read before showClassCount, which formats with it; the row starts as a count of "0".
        classCountFormat = getString(R.string.english_msg_003);
        showClassCount("0");
        // Must be found before setGrade below writes the grade label into it.
        gradeContent = (TextView) findViewById(R.id.tv_english_assign_res_resource_content);

        bookBg = (RelativeLayout) findViewById(R.id.rl_english_assign_res_choose_book_bg);
        bookTitle = (TextView) findViewById(R.id.tv_english_assign_res_choose_book_title);
        // Must exist before setBookName fills it.
        bookContent = (TextView) findViewById(R.id.tv_english_assign_res_choose_book_content);
        unitBg = (RelativeLayout) findViewById(R.id.rl_english_assign_res_choose_unit_bg);
        unitTitle = (TextView) findViewById(R.id.tv_english_assign_res_choose_unit_title);
        unitContent = (TextView) findViewById(R.id.tv_english_assign_res_choose_unit_content);
        // Must exist before setupBookType attaches an adapter to it.
        listView = (NoScrollListView) findViewById(R.id.nolv_act_english_assign_res_list);

        sendButton = (Button) findViewById(R.id.btn_english_assign_res_send);
        exerciseId = "";

        classBg.setOnClickListener(this);
        unitBg.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // The lists are created before setupBookType so the adapters get a non-null items list,
        // and so submit's class check never meets null before a picker result.
        classIds = new ArrayList<String>();
        unitList = new ArrayList<FileInfo>();
        items = new ArrayList<LessonInfo2>();
        mediaPlayer = new MediaPlayer();

        Intent intent = getIntent();

        String grade = intent.getStringExtra("assign_res_grade");
        setGrade(grade);
        bookId = intent.getStringExtra("assign_res_book_id");
        String tempBookName = intent.getStringExtra("assign_res_book_name");
        setBookName(tempBookName);
        bookType = intent.getStringExtra("assign_res_book_type");
        // The picture-book id is only read for type "1"; mergeLessons uses it to keep the matching
        // entry.
        if (FormatUtil.isEqual(bookType, "1")) {
            picBookId = intent.getStringExtra("assign_res_pic_book_id");
        }
        // Called last because the first request needs bookId, bookType, picBookId and gradeCode
        // already set.
        setupBookType(bookType);
    }

    /**
     * Maps the grade extra to a label and a band code. Blank, "first-grade" or "second-grade"
     * gives junior; third to fifth grade gives middle; "sixth-grade" gives senior. Any other value
     * shows the all-bands label but still sends junior, e.g. "fourth-grade" → middle, "x" →
     * junior.
     */
    private void setGrade(String grade) {
        if (FormatUtil.isBlankText(grade)) {
            gradeText = "低学段（一、二年级）";
            gradeCode = "junior";
        } else if (FormatUtil.isEqual(grade, "first-grade") || FormatUtil.isEqual(grade, "second-grade")) {
            gradeText = "低学段（一、二年级）";
            gradeCode = "junior";
        } else if (FormatUtil.isEqual(grade, "third-grade") || FormatUtil.isEqual(grade, "fourth-grade")
                || FormatUtil.isEqual(grade, "fifth-grade")) {
            gradeText = "中学段（三、四、五年级）";
            gradeCode = "middle";
        } else if (FormatUtil.isEqual(grade, "sixth-grade")) {
            gradeText = " 高学段（六年级）";
            gradeCode = "senior";
        } else {
            gradeText = "全部学段";
            gradeCode = "junior";
        }

        gradeContent.setText(gradeText);
    }

    /**
     * A null or blank name is shown as an empty string, so bookName is never null after this.
     */
    private void setBookName(String bookName) {
        if (FormatUtil.isBlankText(bookName)) {
            this.bookName = "";
        } else {
            this.bookName = bookName;
        }
        bookContent.setText(this.bookName);
    }

    /**
     * Configures rows and adapter per book type and starts the first load.
     */
    private void setupBookType(String bookType) {
        if (FormatUtil.isEqual(bookType, "0")) {
            bookBg.setVisibility(View.VISIBLE);
            unitBg.setVisibility(View.VISIBLE);
            bookTitle.setText("教材");
            // Textbook rows are not clickable, while picture-book rows below are.
            moduleAdapter = new EnglishMessageAdapter2(EnglishAssignResourceActivity.this, items);
            moduleAdapter.setClickable(false);
            listView.setAdapter(moduleAdapter);
            // Units come first; UnitsCallback selects the first unit and then requests content
            // without a second loading dialog.
            requestUnits(false);
        } else if (FormatUtil.isEqual(bookType, "1")) {
            bookBg.setVisibility(View.GONE);
            unitBg.setVisibility(View.GONE);
            moduleAdapter = new EnglishMessageAdapter2(EnglishAssignResourceActivity.this, items);
            moduleAdapter.setClickable(true);
            listView.setAdapter(moduleAdapter);
            // Argument 0 makes the callback replace items rather than append.
            requestExerciseContent(0, true);
        } else if (FormatUtil.isEqual(bookType, "2")) {
            bookBg.setVisibility(View.VISIBLE);
            unitBg.setVisibility(View.GONE);
            bookTitle.setText("专辑");
            songAdapter = new SongAdapter(EnglishAssignResourceActivity.this, items);
            listView.setAdapter(songAdapter);
            // The listener routes play taps back to onPlayAudio.
            songAdapter.setPlayListener(EnglishAssignResourceActivity.this);
            requestExerciseContent(0, true);
        } else if (FormatUtil.isEqual(bookType, "3")) {
            bookBg.setVisibility(View.VISIBLE);
            unitBg.setVisibility(View.GONE);
            bookTitle.setText("专辑");
            videoAdapter = new VideoAdapter(EnglishAssignResourceActivity.this, items);
            listView.setAdapter(videoAdapter);
            requestExerciseContent(0, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 matches openClassPicker; a missing result Intent keeps the previous
        // selection.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data != null) {
                classIds = data.getStringArrayListExtra("english_class_list");
                // The count of returned ids fills the format, e.g. three ids gives the text for
                // "3".
                String classCount = String.format(classCountFormat, ("" + classIds.size()));
                classContent.setText(classCount);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stops song audio before the activity closes, so it does not keep playing.
        stopPlayback();
        super.onBackPressed();
    }

    private void goBack() {
        // The title back icon goes through onBackPressed, so it gets the same playback stop.
        onBackPressed();
    }

    private void openClassPicker() {
        Intent intent = new Intent(EnglishAssignResourceActivity.this, EnglishClassActivity.class);
        intent.putExtra("exercise_id", exerciseId);
        // Uses request code 1000, which onActivityResult checks for.
        startClearTaskForResult(intent, 1000);
    }

    private void showClassCount(String classCount) {
        String classCountText = String.format(classCountFormat, classCount);
        classContent.setText(classCountText);
    }

    /**
     * An empty cache triggers a fetch whose callback opens the dialog; otherwise the cached list
     * is shown with no request.
     */
    private void chooseUnit() {
        if (unitList != null && unitList.size() <= 0) {
            requestUnits(true);
        } else {
            showUnitDialog(null);
        }
    }

    /**
     * fromDialog decides what a successful unit response does: open the picker dialog, or seed the
     * default unit and load its content.
     */
    class UnitsCallback implements RequestHelper.RequestCallback {

        private boolean fromDialog;

        public UnitsCallback(boolean fromDialog) {
            this.fromDialog = fromDialog;
        }

        @Override
        public void onSuccess(Object t, HeadersResponse headers) {
            if (t != null && t instanceof UnitListResponse) {
                UnitListResponse response = (UnitListResponse) t;
                // 1001 is the success code checked on all three endpoints in this class.
                if (response.getCode() == 1001) {
                    if (fromDialog) {
                        showUnitDialog(response);
                        // The dialog is shown before the loading dialog from requestUnits is
                        // hidden.
                        LoadingDialog.hide();
                    } else {
                        if (response != null) {
                            unitList = response.getUnits();
                        }

                        if (unitList == null) {
                            // A null list becomes empty, so a later tap on the unit row fetches
                            // again.
                            unitList = new ArrayList<FileInfo>();
                        } else {
                            if (unitList.size() > 0) {
                                // The first unit becomes the default, e.g. units [A, B] select A's
                                // id and show A's getUrl text in the unit row.
                                selectedUnitId = unitList.get(0).getId();
                                selectedUnitText = unitList.get(0).getUrl();
                                if (FormatUtil.isBlankText(selectedUnitText)) {
                                    selectedUnitText = "";
                                }
                                unitContent.setText(selectedUnitText);
                            }
                        }
                        // Content is requested even with no units, with an empty unit id;
                        // canShowLoading is false because requestUnits already showed the dialog,
                        // which the content callback hides.
                        requestExerciseContent(0, false);
                    }
                } else {
                    ToastUtils.showErrorToast(EnglishAssignResourceActivity.this);
                    LoadingDialog.hide();
                }
            } else {
                ToastUtils.showErrorToast(EnglishAssignResourceActivity.this);
                LoadingDialog.hide();
            }
        }

        @Override
        public void onFailure() {
            // A network failure only closes the loading dialog; no toast is shown.
            LoadingDialog.hide();
        }
    }

    /**
     * position indexes unitList, which is the same list given to the UnitAdapter shown in the
     * dialog.
     */
    private EnglishDialogs.BookUnitSelectListener unitSelectListener = new EnglishDialogs.BookUnitSelectListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            FileInfo fileInfo = unitList.get(position);
            String newUnitId = fileInfo.getId();
            selectedUnitId = newUnitId;
            selectedUnitText = fileInfo.getUrl();
            if (FormatUtil.isBlankText(selectedUnitText)) {
                selectedUnitText = "";
            }
            unitContent.setText(selectedUnitText);
            // A new unit starts again from page 1.
            pageSize = 1;
            // Re-marks the rows so the next dialog shows the new choice as checked.
            unitList = markSelectedUnit(unitList);
            // First-page load, so the previous unit's items are replaced.
            requestExerciseContent(0, true);
        }
    };

    private void requestUnits(boolean fromDialog) {
        Map<String, String> params = new HashMap<>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("api_version", "1.1");
        // Blank ids are normalised to empty strings so the parameter map never carries null for
        // them.
        if (FormatUtil.isBlankText(exerciseId)) {
            exerciseId = "";
        }
        params.put("exercise_id", exerciseId);
        if (FormatUtil.isBlankText(bookId)) {
            bookId = "";
        }
        params.put("book_id", bookId);
        params.put("book_type", bookType);

        String url = apiClient.getServiceUrl() + "/spr/mob/tec/english/getExerciseUnits";

        // Hidden by UnitsCallback, or, on the initial path, by the content callback it leads to.
        LoadingDialog.show(this);
        RequestHelper.sendPostRequest(url, params, 68, EnglishAssignResourceActivity.this, new UnitsCallback(fromDialog));
    }

    /**
     * With a response it replaces the cache and marks the current unit; with null it reuses the
     * cached list. A new adapter is built on each call.
     */
    private void showUnitDialog(UnitListResponse response) {
        if (response != null) {
            unitList = response.getUnits();
            if (unitList == null) {
                unitList = new ArrayList<FileInfo>();
            }
            unitList = markSelectedUnit(unitList);
        }
        unitAdapter = new UnitAdapter(EnglishAssignResourceActivity.this, unitList);
        EnglishDialogs.showBookUnitDialog(EnglishAssignResourceActivity.this, getString(R.string.english_msg_008), unitAdapter, unitSelectListener);
    }

    /**
     * Changes the FileInfo objects in place and returns the same list: rows whose id equals
     * selectedUnitId are marked selected and all others cleared, so no row is marked if nothing
     * matches.
     */
    private ArrayList<FileInfo> markSelectedUnit(ArrayList<FileInfo> unitList) {
        for (int i = 0; i < unitList.size(); i++) {
            FileInfo fileInfo = unitList.get(i);
            if (FormatUtil.isEqual(fileInfo.getId(), selectedUnitId)) {
                fileInfo.setSelected(true);
                unitList.set(i, fileInfo);
            } else {
                fileInfo.setSelected(false);
                unitList.set(i, fileInfo);
            }
        }

        return unitList;
    }

    /**
     * type reaches ExerciseContentCallback: 0 replaces the current items, any other value appends.
     * Every call in this class passes 0.
     */
    private void requestExerciseContent(int type, boolean canShowLoading) {
        Map<String, String> params = new HashMap<>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("api_version", "1.1");
        params.put("sources_level", gradeCode);
        params.put("book_type", bookType);
        if (!FormatUtil.isBlankText(exerciseId)) {
            params.put("exercise_id", exerciseId);
        }
        if (FormatUtil.isBlankText(bookId)) {
            bookId = "";
        }
        params.put("book_id", bookId);

        // unit_id is always a JSON array string: for type "0" it holds the one selected id, e.g.
        // ["u12"]; for other types it is "[]".
        JSONArray unitArray = new JSONArray();
        if (FormatUtil.isEqual(bookType, "0")) {
            if (FormatUtil.isBlankText(selectedUnitId)) {
                selectedUnitId = "";
            }
            unitArray.put(selectedUnitId);
        }
        params.put("page_index", "" + pageSize);
        params.put("unit_id", unitArray.toString());

        // Callers that already opened a loading dialog pass false, so only one is shown.
        if (canShowLoading) {
            LoadingDialog.show(this);
        }
        RequestHelper.sendPostRequest(apiClient.getServiceUrl() + "/spr/mob/tec/english/getExerciseContent", params, 98,
                EnglishAssignResourceActivity.this, new ExerciseContentCallback(type));
    }

    /**
     * page carries the type argument of requestExerciseContent into mergeLessons.
     */
    class ExerciseContentCallback implements RequestHelper.RequestCallback {

        private int page;

        public ExerciseContentCallback(int page) {
            this.page = page;
        }

        @Override
        public void onSuccess(Object t, HeadersResponse headers) {
            if (t != null && t instanceof LearnTypeResponse) {
                LearnTypeResponse response = (LearnTypeResponse) t;
                if (response.getCode() == 1001) {
                    totalPage = response.getTotalPage();
                    ArrayList<LessonInfo2> tempItems = response.getLearnTypes();
                    // When items is non-null the merged list is the same instance, so an adapter
                    // still holding it sees the cleared and refilled contents.
                    items = mergeLessons(page, items, tempItems);
                    // Picks the adapter that setupBookType created for this bookType; types "0"
                    // and "1" share moduleAdapter.
                    if (FormatUtil.isEqual(bookType, "0")) {
                        moduleAdapter.setModules(items);
                        moduleAdapter.notifyDataSetChanged();
                        LoadingDialog.hide();
                    } else if (FormatUtil.isEqual(bookType, "1")) {
                        moduleAdapter.setModules(items);
                        moduleAdapter.notifyDataSetChanged();
                        LoadingDialog.hide();
                    } else if (FormatUtil.isEqual(bookType, "2")) {
                        songAdapter.setData(items);
                        songAdapter.notifyDataSetChanged();
                        LoadingDialog.hide();
                    } else if (FormatUtil.isEqual(bookType, "3")) {
                        videoAdapter.setData(items);
                        videoAdapter.notifyDataSetChanged();
                        LoadingDialog.hide();
                    }
                } else {
                    // A non-success code shows the server's own message.
                    ToastUtils.showToast(EnglishAssignResourceActivity.this, response.getMessage());
                    LoadingDialog.hide();
                }
            } else {
                ToastUtils.showErrorToast(EnglishAssignResourceActivity.this);
                LoadingDialog.hide();
            }
        }

        @Override
        public void onFailure() {
            LoadingDialog.hide();
        }
    }

    // For picture books (type "1") only the entry of the chosen book is kept
    private ArrayList<LessonInfo2> mergeLessons(int type, ArrayList<LessonInfo2> moduleItems, ArrayList<LessonInfo2> tempItems) {
        // A first-page load (type 0) empties the existing list or creates one, so the list holds
        // only the new response.
        if (type == 0) {
            if (moduleItems == null) {
                moduleItems = new ArrayList<>();
            } else {
                moduleItems.clear();
            }
        }
        if (FormatUtil.isEqual(bookType, "1")) {
            // For a picture book, the first entry whose getUrl equals picBookId is added and
            // returned at once. Example: urls [p1, p2] with picBookId p2 keep only p2; with no
            // match and type 0 the list stays empty.
            for (int i = 0; i < tempItems.size(); i++) {
                LessonInfo2 item = tempItems.get(i);
                if (FormatUtil.isEqual(item.getUrl(), picBookId)) {
                    moduleItems.add(item);
                    return moduleItems;
                }
            }
        } else {
            // Every other book type takes the whole page.
            moduleItems.addAll(tempItems);
        }

        return moduleItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout; view lookup and setup are in initViews.
        setContentView(R.layout.activity_english_assign_resource);
    }

    @Override
    public void onClick(View view) {
        // The book row has no click listener, so it has no case here.
        switch (view.getId()) {
            case R.id.iv_title_english_back:
                goBack();
                break;
            case R.id.rl_english_assign_res_class_bg:
                openClassPicker();
                break;
            case R.id.rl_english_assign_res_choose_unit_bg:
                chooseUnit();
                break;
            case R.id.btn_english_assign_res_send:
                submit();
                break;
        }
    }

    private void stopPlayback() {
        // Acts only while audio is playing; it then releases the player and sets it to null, so
        // the next play request builds a fresh one. A player that is prepared but not playing is
        // kept.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            if (songAdapter != null) {
                songAdapter.updatePlayState(false);
            }
        }
    }

    private void submit() {
        // Audio is stopped even when validation below fails.
        stopPlayback();
        // Needs at least one class, then at least one checked resource; each failed check shows
        // its own toast.
        if (classIds != null && classIds.size() > 0) {
            // buildModules is run here only for the check; buildCommitData builds the list again.
            ArrayList<ModuleInfo> modules = buildModules();
            if (modules != null && modules.size() > 0) {
                commitExercise();
            } else {
                ToastUtils.showToast(EnglishAssignResourceActivity.this, getString(R.string.english_msg_012));
            }
        } else {
            ToastUtils.showToast(EnglishAssignResourceActivity.this, getString(R.string.english_msg_011));
        }
    }

    // Collects the checked resources of each learn type
    private ArrayList<ModuleInfo> buildModules() {
        // At most one ModuleInfo is built: description carries the unit id, code the book id and
        // name the book type, and buildCommitData reads them back under those fields.
        ArrayList<ModuleInfo> modules = new ArrayList<>();
        ArrayList<LessonInfo> lessons = new ArrayList<>();

        ModuleInfo module = new ModuleInfo();
        module.setDescription(selectedUnitId);
        module.setCode(bookId);
        module.setName(bookType);
        for (int i = 0; i < items.size(); i++) {
            LessonInfo2 item = items.get(i);
            LessonInfo lesson = new LessonInfo();
            ArrayList<ChoiceInfo> choiceItems = item.getItems();
            // The item's getUrl value becomes the lesson name, which is submitted as
            // learn_type_id.
            lesson.setName(item.getUrl());
            boolean isFullScreen = false;
            ArrayList<String> resIds = new ArrayList<>();
            for (int j = 0; j < choiceItems.size(); j++) {
                // A choice with order 1 counts as checked, and its getAudioUrl is collected as a
                // resource id. Example: choices with orders [1, 0, 1] give a lesson with two tags
                // that is kept; all zeros set no flag, and the lesson is dropped.
                if (choiceItems.get(j).getOrder() == 1) {
                    isFullScreen = true;
                    resIds.add(choiceItems.get(j).getAudioUrl());
                }
            }
            lesson.setTags(resIds);
            if (isFullScreen) {
                lessons.add(lesson);
            }
        }
        // The module is added only when some lesson has a checked choice, so an empty result tells
        // submit there is nothing to send.
        if (lessons.size() > 0) {
            module.setLessons(lessons);
            modules.add(module);
        }
        return modules;
    }

    private void commitExercise() {
        Map<String, String> params = new HashMap<>();
        params.put("server_uuid", apiClient.getServiceUid());
        params.put("api_version", "1.1");
        // The whole assignment is sent as one JSON string in the data parameter.
        params.put("data", buildCommitData());

        // Hidden by submitCallback in every outcome.
        LoadingDialog.show(this);
        RequestHelper.sendPostRequest(apiClient.getServiceUrl() + "/spr/mob/tec/english/commitExercise", params, 69,
                EnglishAssignResourceActivity.this, submitCallback);
    }

    private RequestHelper.RequestCallback submitCallback = new RequestHelper.RequestCallback() {

        @Override
        public void onSuccess(Object t, HeadersResponse headers) {
            // On success it shows a toast, returns RESULT_OK and closes; any other outcome shows
            // the failure text and keeps the screen open.
            if (t != null && t instanceof EmptyResponse2) {
                EmptyResponse2 response = (EmptyResponse2) t;
                if (response.getCode() == 1001) {
                    String text = getString(R.string.english_msg_009);
                    ToastUtils.showToast(EnglishAssignResourceActivity.this, text);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    String text = getString(R.string.english_msg_010);
                    ToastUtils.showToast(EnglishAssignResourceActivity.this, text);
                }
            } else {
                String text = getString(R.string.english_msg_010);
                ToastUtils.showToast(EnglishAssignResourceActivity.this, text);
            }
            LoadingDialog.hide();
        }

        @Override
        public void onFailure() {
            LoadingDialog.hide();
        }
    };


    /**
     * Builds
     * {"class_id_list":[…],"learn_list":[{"book_type","book_id","unit_id"?,"learn_type_list":[{"learn_type_id","series_id"?,"learn_list":[resource
     * ids]}]}]}. It returns null if a JSONException occurs.
     */
    private String buildCommitData() {
        String commitData = null;
        try {
            JSONObject data = new JSONObject();
            JSONArray classIdList = new JSONArray();
            for (int i = 0; i < classIds.size(); i++) {
                classIdList.put(classIds.get(i));
            }
            data.put("class_id_list", classIdList);

            JSONArray learnList = new JSONArray();
            ArrayList<ModuleInfo> modules = buildModules();
            for (int i = 0; i < modules.size(); i++) {
                ModuleInfo module = modules.get(i);
                JSONObject learnItem = new JSONObject();
                learnItem.put("book_type", module.getName());
                learnItem.put("book_id", module.getCode());
                String unitId = module.getDescription();
                // unit_id is left out when the stored unit id is blank.
                if (!FormatUtil.isBlankText(unitId)) {
                    learnItem.put("unit_id", unitId);
                }

                JSONArray learnTypeList = new JSONArray();
                ArrayList<LessonInfo> lessons = module.getLessons();
                for (int j = 0; j < lessons.size(); j++) {
                    JSONObject seriesItem = new JSONObject();
                    LessonInfo lesson = lessons.get(j);
                    seriesItem.put("learn_type_id", lesson.getName());
                    String seriesId = lesson.getId();
                    // series_id is added only when the lesson has a non-blank id.
                    if (!FormatUtil.isBlankText(seriesId)) {
                        seriesItem.put("series_id", seriesId);
                    }

                    ArrayList<String> tags = lesson.getTags();
                    JSONArray learnArray = new JSONArray();
                    for (int k = 0; k < tags.size(); k++) {
                        String tag = tags.get(k);
                        learnArray.put(tag);
                    }
                    seriesItem.put("learn_list", learnArray);
                    learnTypeList.put(seriesItem);
                }
                learnItem.put("learn_type_list", learnTypeList);
                learnList.put(learnItem);
            }
            data.put("learn_list", learnList);
            commitData = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commitData;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback starts only after prepareAsync finishes, through this callback that onPlayAudio
        // registers.
        mediaPlayer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (songAdapter != null) {
            // Tells the song adapter that the track has finished.
            songAdapter.updatePlayState(true);
        }
    }

    @Override
    public void onPlayAudio(String path, boolean isPlaying) {
        try {
            if (FormatUtil.isBlankText(path)) {
                ToastUtils.showToast(EnglishAssignResourceActivity.this, "暂时没有可以试听的音频哟~");
            } else {
                if (mediaPlayer != null) {
                    if (isPlaying) {
                        mediaPlayer.stop();
                    } else {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        // reset returns the player to the Idle state, which setDataSource requires
                        // after a stop or an earlier source.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(this);
                        mediaPlayer.setOnCompletionListener(this);
                    }
                } else {
                    // The player is null after stopPlayback released it, so a new instance is
                    // built.
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                }
            }
        } catch (IOException e) {
            // An IOException from setDataSource is only printed, and the row's state is left as it
            // was.
            e.printStackTrace();
        }
    }
}
