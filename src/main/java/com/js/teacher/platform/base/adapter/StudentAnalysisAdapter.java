/*
 * Lists students with an avatar, a shortened name, an optional score label and an optional
 * checkbox. Scores above 95 get a green percent label and scores below 50 a red one, shown only
 * when displayMode is 1. The checkbox appears only when showCheck is set, and it reflects each
 * student's selected flag.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.js.teacher.platform.R;
import com.js.teacher.platform.base.view.CircleImageView;
import com.js.teacher.platform.model.StudentInfo;
import com.js.teacher.platform.util.FormatUtil;
import com.js.teacher.platform.util.ViewUtils;

import java.util.List;

public class StudentAnalysisAdapter extends BaseAdapter {

	/**
	 * A shared loader instance used by FormatUtil.displayImage, with avatar_img as the fallback
	 * drawable.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private List<StudentInfo> students;
	private boolean showCheck;
	private int displayMode;// 1 shows the score labels

	
	
	public StudentAnalysisAdapter(Context context, List<StudentInfo> students, boolean showCheck, int displayMode) {
		this.context = context;
		this.students = students;
		this.showCheck = showCheck;
		this.displayMode = displayMode;
	}

	public StudentInfo getStudent(int position) {
		return students.get(position);
	}

	@Override
	public int getCount() {
		return students.size();
	}

	@Override
	public Object getItem(int position) {
		return getStudent(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudentAnalysisViewHolder holder = null;
		if(convertView == null){
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_student_analysis, null);
			holder = new StudentAnalysisViewHolder();
			
			holder.root = (RelativeLayout)convertView.findViewById(R.id.item_stu_rl_root);
			holder.avatar = (CircleImageView)convertView.findViewById(R.id.item_stu_analysis_head);
			holder.nameText = (TextView)convertView.findViewById(R.id.item_stu_analysis_name);
			holder.greenScoreText = (TextView)convertView.findViewById(R.id.item_stu_analysis_score_green);
			holder.redScoreText = (TextView)convertView.findViewById(R.id.item_stu_analysis_score_red);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.item_stu_analysis_check);
			
			ViewUtils.adaptLayout(holder.root);
			
			convertView.setTag(holder);
			
		}else{
			holder = (StudentAnalysisViewHolder)convertView.getTag();
		}
		
		StudentInfo student = students.get(position);
		
		// Names longer than six characters that contain 班 keep only the text after its first
		// occurrence. For example, 一年级三班学生 (seven characters) becomes 学生, while shorter names are
		// kept whole.
		String stuName = student.getStudentName().length() > 6 && student.getStudentName().contains("班") ? student.getStudentName().substring(student.getStudentName().indexOf("班")+1, student.getStudentName().length()) : student.getStudentName();
		
		holder.nameText.setText(stuName);
		
		// The score string must parse as a float; a null or non-numeric value throws, and the row
		// is not built.
		float score = Float.parseFloat(student.getStudentScore());
		// Both labels start hidden; scores from 50 to 95 show neither label.
		holder.greenScoreText.setVisibility(View.GONE);
		holder.redScoreText.setVisibility(View.GONE);
		// The bounds are strict: 95.5 shows the green label, 95 and 50 show neither, and 49.9
		// shows the red one.
		if(score > 95){
			if(displayMode == 1){
				holder.greenScoreText.setVisibility(View.VISIBLE);
			}else{
				holder.greenScoreText.setVisibility(View.GONE);
			}
			// The text is set even when the label stays hidden, so displayMode only affects
			// visibility.
			holder.greenScoreText.setText(FormatUtil.formatPercent(student.getStudentScore()));
		}else if(score < 50){
			if(displayMode == 1){
				holder.redScoreText.setVisibility(View.VISIBLE);
			}else{
				holder.redScoreText.setVisibility(View.GONE);
			}
			holder.redScoreText.setText(FormatUtil.formatPercent(student.getStudentScore()));
		}
		
		FormatUtil.displayImage(student.getStudentAvatar(), holder.avatar, imageLoader, R.drawable.avatar_img);
		
		// With showCheck false, the checkbox is not touched here and keeps the visibility from the
		// layout.
		if(showCheck){
			
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(student.isSelected());
			
		}
		
		return convertView;
	}
	
	class StudentAnalysisViewHolder{
		RelativeLayout root;
		TextView nameText;
		CircleImageView avatar;
		TextView redScoreText;
		TextView greenScoreText;
		CheckBox checkBox;
	}

}
