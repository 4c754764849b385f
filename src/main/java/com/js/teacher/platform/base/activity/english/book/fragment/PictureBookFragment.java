/*
 * Shows one picture-book section: a picture, a list of text items through
 * PictureBookContentAdapter, and a label that toggles between original and translation. initViews
 * runs readArguments, bindViews and bindListeners in that order, then fills the picture and the
 * list. highlightAt, startHeartbeat and onError only post messages. The Handler then changes the
 * items' play modes on its looper and refreshes the adapter, marking the item whose start time was
 * passed most recently.
 */
package com.js.teacher.platform.base.activity.english.book.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.BaseFragment;
import com.js.teacher.platform.base.activity.english.book.adapter.PictureBookContentAdapter;
import com.js.teacher.platform.model.ExerciseInfo2;
import com.js.teacher.platform.model.UnitGroupInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class PictureBookFragment extends BaseFragment {

    private RelativeLayout rootLayout;
    private ImageView pictureView;
    private ListView contentList;
    private TextView translationText;

    private UnitGroupInfo section;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Starts true, so the first tap on the label switches the items to repeat count 2 and the
     * label to the 'view original' text.
     */
    private boolean showingTranslation = true;
    private ArrayList<ExerciseInfo2> items;
    private PictureBookContentAdapter adapter;

    public static PictureBookFragment newInstance(UnitGroupInfo section) {
        PictureBookFragment f = new PictureBookFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sectionInfo", section);
        f.setArguments(bundle);
        return f;
    }

    private void readArguments() {
        section = (UnitGroupInfo) getArguments().getSerializable("sectionInfo");
        items = section.getItems();
    }

    private void bindListeners() {
        translationText.setOnClickListener(this);
    }

    @Override
    protected void initViews(View rootView) {
        readArguments();
        bindViews(rootView);
        bindListeners();

        // The unit id is passed to displayImage as the image source; a blank id hides the picture
        // but keeps its space.
        if (FormatUtil.isBlankText(section.getUnitId())) {
            pictureView.setVisibility(View.INVISIBLE);
        } else {
            pictureView.setVisibility(View.VISIBLE);
            FormatUtil.displayImage(section.getUnitId(), pictureView, imageLoader, R.drawable.picture_loading);
        }

        // The label shows if any item has a non-blank name; this loop never hides it.
        for (int i = 0; i < section.getItems().size(); i++) {
            if (!FormatUtil.isBlankText(section.getItems().get(i).getName()))
                translationText.setVisibility(View.VISIBLE);
        }

        adapter = new PictureBookContentAdapter(section.getItems(), getActivity());
        contentList.setAdapter(adapter);
    }

    private void bindViews(View rootView) {
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        pictureView = (ImageView) rootView.findViewById(R.id.iv_picture);
        contentList = (ListView) rootView.findViewById(R.id.lv_content);
        translationText = (TextView) rootView.findViewById(R.id.tv_translation);
        ViewUtils.adaptLayout(rootLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picture_book_section, container, false);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Counts the items whose start time is before currentTime and uses the count
                    // as an index, so items must be in ascending start order. With starts 0, 2000
                    // and 5000 ms and currentTime 3000, the count is 2: item 0 gets mode 0, item 1
                    // gets mode 2, and the list scrolls to position 3. At currentTime 0 nothing
                    // changes, and later items keep their mode.
                    int currentTime = msg.arg1;
                    int startPosition = 0;
                    for (int i = 0; i < items.size(); i++) {
                        ExerciseInfo2 item = items.get(i);
                        int itemStartTime = parseTimeMs(item.getCover());
                        if (itemStartTime < currentTime)
                            startPosition ++;
                    }
                    if (startPosition > 0) {
                        for (int i = 0; i < startPosition - 1; i++) {
                            items.get(i).setPlayMode(0);
                        }
                        items.get(startPosition - 1).setPlayMode(2);
                        contentList.smoothScrollToPosition(startPosition + 1);
                        adapter.notifyDataSetChanged();
                    }
                    break;

                case 2:
                    // Resets every item to mode 1 and scrolls back to the top.
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setPlayMode(1);
                        contentList.smoothScrollToPosition(0);
                        adapter.notifyDataSetChanged();
                    }
                    break;

                case 3:
                    // Needs at least one item; only the last item's mode changes.
                    items.get(items.size() - 1).setPlayMode(0);
                    adapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    /**
     * Posts instead of updating directly, so the update runs on the handler's looper whichever
     * thread calls this.
     */
    public void highlightAt(int currentTime) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = currentTime;
        handler.sendMessage(msg);
    }

    // Parses "minutes:seconds" into milliseconds
    public int parseTimeMs(String time) {
        // For example, "1:02.5" gives 60000 + 2500 = 62500. Null gives 0, and a
        // NumberFormatException from either part is caught and also gives 0. Other exceptions,
        // such as one from a string with no colon, are not caught.
        int intTime = 0;
        try {
            if (time != null) {
                String[] tokens = time.split(":");
                int minutesMs = Integer.parseInt(tokens[0]) * 60 * 1000;
                intTime = (int) (Float.valueOf(tokens[1]) * 1000) + minutesMs;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return intTime;
    }

    /**
     * Posts message 2, which resets all items to mode 1.
     */
    public void startHeartbeat() {
        Message msg = Message.obtain();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    /**
     * Posts message 3, which clears the last item's mode to 0.
     */
    public void onError() {
        Message msg = Message.obtain();
        msg.what = 3;
        handler.sendMessage(msg);
    }

    /**
     * Sets the same repeat count on every item, refreshes the list, then sets the label text.
     */
    private void applyStateAndTitle(int repeatCount, String textViewText) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setRepeatCount(repeatCount);
        }
        adapter.notifyDataSetChanged();
        translationText.setText(textViewText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_translation:
                // From the translation-shown state, the items get repeat count 2 and the label
                // offers the original; otherwise they get count 1 and the label offers the
                // translation.
                if (showingTranslation) {
                    applyStateAndTitle(2, "查看原文");
                    showingTranslation = false;
                } else {
                    applyStateAndTitle(1, "查看译文");
                    showingTranslation = true;
                }
                break;
        }
    }

}
