/*
 * Screen where a teacher sets up and sends a spoken-English exercise to one or more classes. On
 * start it asks the server for default settings, which fill the class count, book and unit labels,
 * the ids and the list of learn types with their ranges. Classes are picked in another activity;
 * books and units are picked in dialogs and must be confirmed. Each confirmed change asks for the
 * defaults again with the new ids. The fields bookId, unitId, classIds and learnTypes are shared
 * by all the callbacks, and the send button checks them before it posts them as one JSON string.
 */
package com.js.teacher.platform.base.activity.english;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseActivity;
import com.js.teacher.platform.base.utils.EnglishDialogs;
import com.js.teacher.platform.base.utils.LoadingDialog;
import com.js.teacher.platform.base.utils.ToastUtils;
import com.js.teacher.platform.base.adapter.BookAdapter2;
import com.js.teacher.platform.base.adapter.EnglishMessageAdapter;
import com.js.teacher.platform.base.adapter.UnitAdapter;
import com.js.teacher.platform.base.view.NoScrollListView;
import com.js.teacher.platform.model.FileInfo;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.model.LessonResources;
import com.js.teacher.platform.model.QuestionInfo;
import com.js.teacher.platform.model.RangeInfo;
import com.js.teacher.platform.model.ScaleInfo;
import com.js.teacher.platform.response.BookListResponse;
import com.js.teacher.platform.response.EmptyResponse2;
import com.js.teacher.platform.response.LearnTypeResponse2;
import com.js.teacher.platform.response.UnitListResponse;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.a.network.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 口语练习 - 消息设置
 */
public class EnglishMsgActivity extends BaseActivity {

    private TextView titleView;                 // 标题
    private ImageView backButton;               // 返回

    private RelativeLayout classLayout;         // 班级布局
    private TextView classContent;              // 班级内容
    private RelativeLayout bookLayout;          // 书目布局
    private TextView bookContent;               // 书目内容
    private RelativeLayout unitLayout;          // 课本布局
    private TextView unitContent;               // 课本内容

    private NoScrollListView listView;          // 学习题型列表
    private EnglishMessageAdapter learnTypeAdapter;      // 学习题型适配器

    private Button sendButton;                  // 发送按钮

    /**
     * Format string filled with the class count, passed as a string, e.g. three class ids give
     * String.format(classFormat, "3").
     */
    private String classFormat;                 // 班级格式化文本
    /**
     * Replaced as a whole list each time defaults arrive; a learn type counts as chosen when one
     * of its ranges has minValue 1.
     */
    private ArrayList<ScaleInfo> learnTypes;    // 学习题型
    private LessonResources exerciseSummary;    // 默认数据
    /**
     * Sent to the defaults, units and commit requests, and compared with each book's getContent
     * value to mark the current book in the picker.
     */
    private String bookId;                      // 书目编号
    /**
     * Compared with each unit's getName value to mark the current unit, and sent in the defaults
     * and commit requests.
     */
    private String unitId;                      // 课本编号
    /**
     * Set from the defaults response or from the class picker result; it must be non-empty before
     * anything is sent.
     */
    private ArrayList<String> classIds;         // 班级列表
    private ArrayList<QuestionInfo> books;      // 口语教材
    private ArrayList<FileInfo> units;          // 课本单元
    private BookAdapter2 bookAdapter;
    private UnitAdapter unitAdapter;
    /**
     * Taken from the defaults response and passed to the class picker as the "exercise_id" extra.
     */
    private String exerciseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_message);
        
        // isClean is true, so the first request sends empty book_id and unit_id and the server's
        // default data decides the selection.
        loadExerciseDefault(true);
    }

    @Override
    protected void initViews() {
        RelativeLayout layoutBg = (RelativeLayout) findViewById(R.id.rl_english_message_background);
        ViewUtils.adaptLayout(layoutBg);

        titleView = (TextView) findViewById(R.id.tv_title_english_title);
        titleView.setText(R.string.english_msg_001);
        backButton = (ImageView) findViewById(R.id.iv_title_english_back);
        backButton.setOnClickListener(this);

        classLayout = (RelativeLayout) findViewById(R.id.rl_english_message_class_bg);
        classContent = (TextView) findViewById(R.id.tv_english_message_class_content);
        classLayout.setOnClickListener(this);
        bookLayout = (RelativeLayout) findViewById(R.id.rl_english_message_book_bg);
        bookContent = (TextView) findViewById(R.id.tv_english_message_book_content);
        bookLayout.setOnClickListener(this);
        unitLayout = (RelativeLayout) findViewById(R.id.rl_english_message_unit_bg);
        unitContent = (TextView) findViewById(R.id.tv_english_message_unit_content);
        unitLayout.setOnClickListener(this);

        classFormat = getString(R.string.english_msg_003);

        // Starts empty so the adapter has a list before any defaults arrive; showExerciseDefault
        // later hands it a new list.
        learnTypes = new ArrayList<ScaleInfo>();

        listView = (NoScrollListView) findViewById(R.id.lv_english_message_list);
        learnTypeAdapter = new EnglishMessageAdapter(this, learnTypes);
        listView.setAdapter(learnTypeAdapter);

        sendButton = (Button) findViewById(R.id.btn_english_message_send);
        sendButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1000 matches the one used in openClassPicker; a cancelled picker or a
        // missing intent leaves classIds and the label unchanged.
        if (requestCode == 1000
                && resultCode == RESULT_OK) {
            if (data != null) {
                // The picker returns the chosen class ids under "english_class_list", and they
                // replace the previous list whole.
                classIds = data.getStringArrayListExtra("english_class_list");
                String formatClass = String.format(classFormat, "" + classIds.size());
                classContent.setText(formatClass);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_english_message_send:
                onComplete();
                break;
            case R.id.rl_english_message_class_bg:
                openClassPicker();
                break;
            case R.id.rl_english_message_book_bg:
                showBookPicker();
                break;
            case R.id.rl_english_message_unit_bg:
                showUnitPicker();
                break;
            case R.id.iv_title_english_back:
                closeActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 加载发送消息的默认值
     * @param isClean 是否清空书目和课本编号
     */
    private void loadExerciseDefault(boolean isClean){
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", apiClient.getServiceUid());
        // With isClean false the current bookId and unitId are sent, so the server returns learn
        // types for the book or unit just confirmed.
        if (isClean) {
            bookId = "";
            unitId = "";
        }
        params.put("book_id", bookId);
        params.put("unit_id", unitId);
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/english/getExerciseDefault";
        // The loading dialog is hidden again in both onSuccess and onFailure of
        // exerciseDefaultCallback.
        LoadingDialog.show(this);
        RequestHelper.sendPostRequest(url, params, 65, this, exerciseDefaultCallback);
    }

    /** 发送消息的默认值接口的回调*/
    private RequestHelper.RequestCallback exerciseDefaultCallback = new RequestHelper.RequestCallback() {
        @Override
        public void onSuccess(Object response, HeadersResponse headers) {
            // Only a LearnTypeResponse2 with code 1001 updates the screen; any other response
            // shows the generic error toast and keeps the old state.
            if(response != null && response instanceof LearnTypeResponse2) {
                LearnTypeResponse2 learnType = (LearnTypeResponse2)response;
                int code = ((LearnTypeResponse2)response).getCode();
                if (code == 1001){
                    showExerciseDefault(learnType);
                }else {
                    ToastUtils.showErrorToast(EnglishMsgActivity.this);
                }
            }else{
                ToastUtils.showErrorToast(EnglishMsgActivity.this);
            }
            LoadingDialog.hide();
        }
        @Override
        public void onFailure() {
            LoadingDialog.hide();
        }
    };


    /** 加载消息的默认值*/
    private void showExerciseDefault(LearnTypeResponse2 learnType){
        exerciseSummary = learnType.getDefaultData();
        // Reassigning learnTypes keeps onRefresh and buildExerciseJson reading the same list that
        // the adapter now shows.
        learnTypes = learnType.getLearnTypes();
        learnTypeAdapter.setMessages(learnTypes);
        learnTypeAdapter.notifyDataSetChanged();
        // With no default data, only the learn type list changes; the class, book and unit labels
        // and the ids keep their previous values.
        if (exerciseSummary != null){
            // 班级
            classIds = exerciseSummary.getWords();
            // A null class list shows a count of "0" but leaves classIds null, and onComplete will
            // then refuse to send.
            if (classIds != null){
                String text2=String.format(classFormat, classIds.size() + "");
                classContent.setText(text2);
            }else{
                String text2=String.format(classFormat, "0");
                classContent.setText(text2);
            }
            // 书目
            String bookName = exerciseSummary.getVideoUrl();
            bookContent.setText(bookName);
            // 课本
            String unitName = exerciseSummary.getDocUrl();
            unitContent.setText(unitName);

            // The ids come from getImageUrl and getPdfUrl, and the exercise id from getAudioUrl.
            bookId = exerciseSummary.getImageUrl();
            unitId = exerciseSummary.getPdfUrl();

            exerciseId = exerciseSummary.getAudioUrl();

        }
    }

    /** 发送消息检查*/
    private void onComplete(){
        // Checks run in order: first at least one class, then at least one chosen range; each
        // failure shows its own toast and stops.
        if (classIds == null || classIds.size() == 0){
            String msg = getString(R.string.english_msg_011);
            ToastUtils.showToast(this, msg);
            return;
        }
        if (!onRefresh()){
            String msg = getString(R.string.english_msg_012);
            ToastUtils.showToast(this, msg);
            return;
        }
        // 发送消息
        commitExercise();
    }

    /** 检查选择情况*/
    private boolean onRefresh(){
        // Returns true on the first range with minValue 1 in any learn type, leaving both loops.
        // For example, if only the second type's third range has minValue 1, the result is true.
        // An empty list gives false.
        boolean has = false;
        for (int i = 0; i < learnTypes.size(); i++) {
            ScaleInfo question = learnTypes.get(i);
            ArrayList<RangeInfo> ranges = question.getRanges();
            for (int j = 0; j < ranges.size(); j++) {
                RangeInfo range = ranges.get(j);
                if (range.getMinValue() == 1){
                    has  = true;
                    break;
                }
            }
            if (has){
                break;
            }
        }
        return has;
    }

    /** 提交口语包值*/
    private void commitExercise(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", apiClient.getServiceUid());
        // The whole selection goes as one JSON string under the "data" parameter, next to
        // server_uuid.
        String data = buildExerciseJson();
        params.put("data", data);
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/english/commitExercise";
        LoadingDialog.show(this);
        RequestHelper.sendPostRequest(url, params, 69, this, commitCallback);
    }

    /** 提交口语包接口的回调*/
    private RequestHelper.RequestCallback commitCallback = new RequestHelper.RequestCallback() {
        @Override
        public void onSuccess(Object response, HeadersResponse headers) {
            String msg = "";
            // Only an EmptyResponse2 with code 1001 counts as sent; every other response shows the
            // failure toast and the screen stays open.
            if(response != null && response instanceof EmptyResponse2) {
                int code = ((EmptyResponse2)response).getCode();
                if (code == 1001){
                    msg = getString(R.string.english_msg_009);
                    ToastUtils.showToast(EnglishMsgActivity.this, msg);
                    // The result is set before finish so the calling activity receives RESULT_OK.
                    EnglishMsgActivity.this.setResult(RESULT_OK);
                    finish();
                }else{
                    msg = getString(R.string.english_msg_010);
                    ToastUtils.showToast(EnglishMsgActivity.this, msg);
                }
            }else{
                msg = getString(R.string.english_msg_010);
                ToastUtils.showToast(EnglishMsgActivity.this, msg);
            }
            LoadingDialog.hide();
        }
        @Override
        public void onFailure() {
            LoadingDialog.hide();
        }
    };

    /** 构建json字符串*/
    private String buildExerciseJson(){
        // Builds {"class_id_list":[...],"book_id":...,"unit_id":...,"learn_type_list":[...]},
        // where each entry holds learn_type_id and learn_list. If a JSONException is thrown, data
        // stays null and null is returned.
        String data = null;
        try {
            JSONObject root = new JSONObject();
            JSONArray classList = new JSONArray();
            for (int i = 0; i < classIds.size(); i++) {
                classList.put(classIds.get(i));
            }
            root.put("class_id_list", classList);
            root.put("book_id", bookId);
            root.put("unit_id", unitId);
            JSONArray learnTypeList = new JSONArray();
            for (int i = 0; i < learnTypes.size(); i++) {
                JSONObject oneMessage = new JSONObject();
                ScaleInfo scale = learnTypes.get(i);
                // The learn type's getDescription value is sent as its learn_type_id.
                String questionId = scale.getDescription();
                ArrayList<RangeInfo> ranges = scale.getRanges();
                JSONArray list = new JSONArray();
                for (int j = 0; j < ranges.size(); j++) {
                    RangeInfo range = ranges.get(j);
                    // Each range with minValue 1 adds its maxValue to learn_list. For example,
                    // ranges (1,5), (0,6) and (1,7) give learn_list [5,7].
                    if (range.getMinValue() == 1){
                        list.put(range.getMaxValue());
                        oneMessage.put("learn_type_id", questionId);
                    }
                }
                // A learn type with no chosen range is left out of learn_type_list entirely.
                if (list != null && list.length() > 0){
                    oneMessage.put("learn_list", list);
                    learnTypeList.put(oneMessage);
                }
            }
            root.put("learn_type_list", learnTypeList);
            data = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /** 开启 班级选择页面*/
    private void openClassPicker() {
        // The exercise id goes to the picker, and request code 1000 routes the answer to
        // onActivityResult.
        Intent intent = new Intent(this, EnglishClassActivity.class);
        intent.putExtra("exercise_id", exerciseId);
        startClearTaskForResult(intent, 1000);
    }

    /** 开启书目选择框*/
    private void showBookPicker() {
        // The book list is fetched again each time the picker opens; the dialog appears only after
        // bookListCallback succeeds.
        requestBooks();
    }


    /**请求口语教材*/
    private void requestBooks() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", apiClient.getServiceUid());
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/english/getExerciseBooks";
        LoadingDialog.show(this);
        RequestHelper.sendPostRequest(url, params, 67, this, bookListCallback);
    }

    /** 口语教材列表接口的回调*/
    private RequestHelper.RequestCallback bookListCallback = new RequestHelper.RequestCallback() {
        @Override
        public void onSuccess(Object response, HeadersResponse headers) {
            // Only a BookListResponse with code 1001 opens the dialog; any other response shows an
            // error toast.
            if(response != null && response instanceof BookListResponse) {
                BookListResponse bookList = (BookListResponse)response;
                int code = ((BookListResponse)response).getCode();
                if (code == 1001){
                    showBookList(bookList);
                }else {
                    ToastUtils.showErrorToast(EnglishMsgActivity.this);
                }
            }else{
                ToastUtils.showErrorToast(EnglishMsgActivity.this);
            }
            LoadingDialog.hide();
        }
        @Override
        public void onFailure() {
            LoadingDialog.hide();
        }
    };

    /**加载口语教材列表*/
    private void showBookList(BookListResponse bookList) {
        // Marks as selected the first book whose getContent equals bookId; set(i, book) writes the
        // same object back at its place.
        books = bookList.getBooks();
        for (int i = 0; i < books.size(); i++) {
            QuestionInfo book = books.get(i);
            if (FormatUtil.isEqual(book.getContent(), bookId)){
                book.setSelected(true);
                books.set(i, book);
                break;
            }
        }
        // A new adapter is built for every dialog, so the list always matches the latest response.
        bookAdapter = new BookAdapter2(this, books);
        String title = getString(R.string.english_msg_007);
        EnglishDialogs.showBookUnitDialog(this, title, bookAdapter, bookSelectListener);
    }

    /**选择框的选择事件监听*/
    private EnglishDialogs.BookUnitSelectListener bookSelectListener = new EnglishDialogs.BookUnitSelectListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes books as loaded by showBookList. Picking the current book does
            // nothing; any other book opens a confirm dialog.
            QuestionInfo book = books.get(position);
            String content = book.getContent();
            if (!FormatUtil.isEqual(bookId, content)){
                int bgId = R.drawable.icon_english_back_dialog_book_title;
                EnglishDialogs.showBackDialog(EnglishMsgActivity.this, bgId, new BookSelectCallback(book));
            }
        }
    };


    /**点击确定之后的回调*/
    private class BookSelectCallback implements EnglishDialogs.BackDialogListener{
        /**
         * Holds the tapped book until the user confirms or cancels.
         */
        private QuestionInfo book = null;

        public BookSelectCallback(QuestionInfo book) {
            this.book = book;
        }

        @Override
        public void onCancel() {
            // do nothing
        }

        @Override
        public void onConfirm() {
            // On confirm, the book label comes from getAnswer, the unit label from getType, bookId
            // from getContent and unitId from getId. The reload that follows may overwrite them
            // again from the server's default data.
            if (book != null){
                String bookName = book.getAnswer();
                bookContent.setText(bookName);
                String unitName = book.getType();
                unitContent.setText(unitName);
                bookId = book.getContent();
                unitId = book.getId();
                //请求题型数据
                loadExerciseDefault(false);
            }
        }
    }


    /** 开启单元选择框*/
    private void showUnitPicker() {
        // Units are requested again each time the picker opens.
        requestUnits();
    }

    /**请求口语课本*/
    private void requestUnits() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_uuid", apiClient.getServiceUid());
        // Units are listed for the current bookId, so they follow the last confirmed or default
        // book.
        params.put("book_id", bookId);
        String url = apiClient.getServiceUrl() + "/spr/mob/tec/english/getExerciseUnits";
        LoadingDialog.show(this);
        RequestHelper.sendPostRequest(url, params, 68, this, unitListCallback);
    }

    /** 课本列表接口的回调*/
    private RequestHelper.RequestCallback unitListCallback = new RequestHelper.RequestCallback() {
        @Override
        public void onSuccess(Object response, HeadersResponse headers) {
            // Only a UnitListResponse with code 1001 opens the dialog; any other response shows an
            // error toast.
            if(response != null && response instanceof UnitListResponse) {
                UnitListResponse unitList = (UnitListResponse)response;
                int code = ((UnitListResponse)response).getCode();
                if (code == 1001){
                    showUnitList(unitList);
                }else {
                    ToastUtils.showErrorToast(EnglishMsgActivity.this);
                }
            }else{
                ToastUtils.showErrorToast(EnglishMsgActivity.this);
            }
            LoadingDialog.hide();
        }
        @Override
        public void onFailure() {
            LoadingDialog.hide();
        }
    };

    /**加载口语课本列表*/
    private void showUnitList(UnitListResponse unitList) {
        units = unitList.getUnits();
        // Marks as selected the first unit whose getName equals unitId, the same value that
        // onConfirm stores.
        for (int i = 0; i < units.size(); i++) {
            FileInfo unit = units.get(i);
            if (FormatUtil.isEqual(unit.getName(), unitId)){
                unit.setSelected(true);
                units.set(i, unit);
                break;
            }
        }
        // Like the book picker, each opening builds a new adapter over the fresh unit list.
        unitAdapter = new UnitAdapter(this, units);
        String title = getString(R.string.english_msg_008);
        EnglishDialogs.showBookUnitDialog(this, title, unitAdapter, unitSelectListener);
    }

    /**选择框的选择事件监听*/
    private EnglishDialogs.BookUnitSelectListener unitSelectListener = new EnglishDialogs.BookUnitSelectListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Picking the current unit does nothing; any other unit asks for confirmation first.
            FileInfo unit = units.get(position);
            String name = unit.getName();
            if (!FormatUtil.isEqual(unitId, name)){
                int bgId = R.drawable.icon_english_back_dialog_unit_title;
                EnglishDialogs.showBackDialog(EnglishMsgActivity.this, bgId, new UnitSelectCallback(unit));
            }
        }
    };

    /**点击确定之后的回调*/
    private class UnitSelectCallback implements EnglishDialogs.BackDialogListener{
        /**
         * Holds the tapped unit until the confirm dialog closes.
         */
        private FileInfo unit = null;

        public UnitSelectCallback(FileInfo unit) {
            this.unit = unit;
        }

        @Override
        public void onCancel() {
            // do nothing
        }

        @Override
        public void onConfirm() {
            if (unit != null){
                // The unit label comes from getUrl and unitId from getName, then the defaults are
                // reloaded with the current bookId and the new unitId.
                String unitName = unit.getUrl();
                unitContent.setText(unitName);
                unitId = unit.getName();
                //请求题型数据
                loadExerciseDefault(false);
            }
        }
    }

    /** 退出界面*/
    private void closeActivity() {
        // Leaves the screen without setting a result.
        finish();
    }
}
