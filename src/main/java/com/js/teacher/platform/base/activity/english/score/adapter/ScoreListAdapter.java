/*
 * Shows one student's English score records in a list, each row with score, comment, time, teacher
 * and a delete button. Row taps go back to the hosting context. Delete calls
 * EnglishClassScoreActivity.deleteScore with the row position. A comment tap copies that record
 * into one popup view built in the constructor and shows it dimmed, and onDismiss restores the
 * background. The context passed in is cast both to Activity and to EnglishClassScoreActivity, so
 * it has to be that activity.
 */
package com.js.teacher.platform.base.activity.english.score.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.base.activity.english.score.EnglishClassScoreActivity;
import com.js.teacher.platform.base.utils.PopupUtils;
import com.js.teacher.platform.model.EnglishClassScoreInfo;

import java.util.ArrayList;

public class ScoreListAdapter extends BaseAdapter implements PopupWindow.OnDismissListener {
    /**
     * Backing list, stored by reference in the constructor, so the owner's later edits show after
     * notifyDataSetChanged; row positions index straight into it.
     */
    ArrayList<EnglishClassScoreInfo> scores;
    private Context context;
    private View popupView;
    private TextView commentView, timeView, teacherView;

    public ScoreListAdapter(ArrayList<EnglishClassScoreInfo> scores, Context context) {
        this.scores = scores;
        this.context = context;

        // The popup content is inflated once and reused for every row. Each comment tap overwrites
        // its three text views before showing it, so the popup always holds the last tapped
        // record.
        popupView = LayoutInflater.from(context).inflate(R.layout.pop_score_comment, null);
        ViewUtils.adaptLayout((LinearLayout) popupView.findViewById(R.id.ll_root));
        commentView = (TextView) popupView.findViewById(R.id.tv_pop_comment);
        timeView = (TextView) popupView.findViewById(R.id.tv_pop_time);
        teacherView = (TextView) popupView.findViewById(R.id.tv_pop_teacher);
    }

    public EnglishClassScoreInfo getScoreItem(int position) {
        return scores.get(position);
    }

    @Override
    public int getCount() {
        return this.scores.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getScoreItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when a record is removed from the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ScoreViewHolder holder;
        // Row views are recycled. A fresh layout and holder are built only when no old view is
        // handed in; otherwise the holder stored in the tag is reused, and every field below is
        // rebound.
        if (convertView == null) {
            holder = new ScoreViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_english_class_score, null);

            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_root);
            holder.scoreView = (TextView) convertView.findViewById(R.id.tv_score);
            holder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.teacherView = (TextView) convertView.findViewById(R.id.tv_teacher);
            holder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete);

            ViewUtils.adaptLayout(holder.rootLayout);

            convertView.setTag(holder);
        } else {
            holder = (ScoreViewHolder) convertView.getTag();
        }

        String scoreStr = getScoreItem(position).getStudentScore();
        // Negative scores show as a dash instead of a number; e.g. "85" becomes "85分" while "-1"
        // becomes "——".
        if (FormatUtil.parseFloatSafe(scoreStr) < 0) {
            scoreStr = "——";
        } else {
            scoreStr += "分";
        }
        holder.scoreView.setText(scoreStr);
        holder.commentView.setText(getScoreItem(position).getCommentContent());
        holder.timeView.setText(getScoreItem(position).getCreateTime());
        holder.teacherView.setText(getScoreItem(position).getTeacherName());
        // Listeners are set again on every bind because a recycled row may have shown another
        // position; each one captures the position of this bind.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EnglishClassScoreActivity activity = (EnglishClassScoreActivity) context;
                activity.deleteScore(position);
            }
        });
        holder.commentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // fill the popup with this item's comment and show it at the clicked view
                commentView.setText(getScoreItem(position).getCommentContent());
                timeView.setText(getScoreItem(position).getCreateTime());
                teacherView.setText(getScoreItem(position).getTeacherName());

                PopupUtils.showDimmedPopup((Activity) context, popupView, v, true, false, ScoreListAdapter.this, true);
            }
        });

        return convertView;
    }

    /**
     * Keeps one row's views in the row's tag so rebinding skips the findViewById lookups.
     */
    class ScoreViewHolder {
        private LinearLayout rootLayout;
        private TextView scoreView, commentView, timeView, teacherView;
        private Button deleteButton;
    }

    @Override
    public void onDismiss() {
        // Undoes the dimming applied when the popup was shown, whatever closed it.
        PopupUtils.restoreBackground((Activity) context);
    }

}
