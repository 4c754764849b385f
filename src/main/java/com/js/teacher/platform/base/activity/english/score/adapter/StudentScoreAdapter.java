/*
 * Lists the students of a class with avatar, name, optional score and a selection mark, using
 * ScoreInfo objects that carry the checked flag themselves. Tapping the avatar or the check box
 * flips that flag in the shared list and sends message 999 to the handler given at construction,
 * so the owner can react to the new selection. Tapping the name opens EnglishClassScoreActivity
 * for that student with the class and school ids set beforehand through the setters, plus the
 * student's id, name and avatar code. setStudents only swaps the backing list, so the owner still
 * calls notifyDataSetChanged.
 */
package com.js.teacher.platform.base.activity.english.score.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;
import com.js.teacher.platform.util.LogUtil;
import com.js.teacher.platform.base.activity.english.score.EnglishClassScoreActivity;
import com.js.teacher.platform.base.view.CircleImageView;
import com.js.teacher.platform.model.ScoreInfo;

import java.util.ArrayList;

public class StudentScoreAdapter extends BaseAdapter {
    private ArrayList<ScoreInfo> students;
    private Context context;
    /**
     * One shared image loader instance serves every avatar row.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Only copied into the intent when a name is tapped; if the setters were not called first,
     * these extras are null.
     */
    private String classId, schoolId;
    /**
     * May be null, in which case selection changes are not reported to anyone.
     */
    private Handler handler = null;

    public StudentScoreAdapter(Context context, ArrayList<ScoreInfo> students, Handler handler) {
        this.context = context;
        this.students = students;
        this.handler = handler;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setStudents(ArrayList<ScoreInfo> students) {
        this.students = students;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    @Override
    public int getCount() {
        return this.students.size();
    }

    @Override
    public Object getItem(int i) {
        return this.students.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        StudentViewHolder holder;
        if (convertView == null) {
            // Rows are recycled: layout and holder are built only for a new row, then every field
            // below is rebound for the current position.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_english_score_student, null);
            holder = new StudentViewHolder();
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_english_score_student_background);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.civ_english_score_student_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_english_score_student_name);
            holder.scoreView = (TextView) convertView.findViewById(R.id.itv_english_score_student_score);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_english_score_student_check);

            ViewUtils.adaptLayout(holder.rootLayout);
            convertView.setTag(holder);
        } else {
            holder = (StudentViewHolder) convertView.getTag();
        }

        ScoreInfo student = students.get(position);
        // The avatar image comes from the student's code field, with a default drawable passed
        // along for display.
        FormatUtil.displayImage(student.getCode(), holder.avatarView, imageLoader, R.drawable.avatar_english_default);

        // a score of -1 is not shown
        float score = student.getScore();
        // The comparison is exact, so only -1 hides the score; other values print as a float, e.g.
        // 90 shows as "90.0分" and 92.5 as "92.5分".
        if (score == -1) {
            holder.scoreView.setVisibility(View.INVISIBLE);
        } else {
            holder.scoreView.setText(score + "分");
            holder.scoreView.setVisibility(View.VISIBLE);
        }

        String name = student.getName();
        holder.nameView.setText(name);

        // The check box stays in the layout but is only visible while checked, so its visibility
        // alone shows the selection.
        if (student.isChecked()) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

        // New listeners per bind keep the captured position right when a recycled row is reused
        // for another student.
        holder.nameView.setOnClickListener(new OpenScoreListener(position));
        holder.checkBox.setOnClickListener(new CheckClickListener(position, holder.checkBox));
        // The avatar shares the check box toggle, so tapping either flips the same student.
        holder.avatarView.setOnClickListener(new CheckClickListener(position, holder.checkBox));

        return convertView;
    }

    class StudentViewHolder {
        RelativeLayout rootLayout;
        CircleImageView avatarView;
        TextView nameView;
        TextView scoreView;
        CheckBox checkBox;
    }


    class OpenScoreListener implements View.OnClickListener {
        private int position;

        public OpenScoreListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            LogUtil.log("" + position);
            Intent intent = new Intent(context, EnglishClassScoreActivity.class);
            intent.putExtra("class_id", classId);
            intent.putExtra("school_id", schoolId);
            // Reads the list at click time, so it uses whichever list setStudents last installed.
            intent.putExtra("student_id", students.get(position).getId());
            intent.putExtra("student_name", students.get(position).getName());
            intent.putExtra("student_avatar", students.get(position).getCode());
            context.startActivity(intent);
        }

    }

    class CheckClickListener implements View.OnClickListener {
        private int position;
        private CheckBox checkBox;

        public CheckClickListener(int position, CheckBox checkBox) {
            this.position = position;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            // Flips the flag on the list element and updates the box's visibility at once, without
            // a full notifyDataSetChanged; the set call stores the same object back.
            ScoreInfo student = students.get(position);

            if (student.isChecked()) {
                student.setChecked(false);
                students.set(position, student);
                checkBox.setVisibility(View.INVISIBLE);
            } else {
                student.setChecked(true);
                students.set(position, student);
                checkBox.setVisibility(View.VISIBLE);
            }

            // tell the owner that the selection changed
            if (handler != null) {
                handler.sendEmptyMessage(999);
            }
        }
    }

}
