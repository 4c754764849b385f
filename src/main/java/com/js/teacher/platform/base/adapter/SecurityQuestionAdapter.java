/*
 * Lists one row per security-question slot. Each slot is backed by an inner list of TripleInfo
 * options, and the user's choices are collected in a parallel selectedAnswers list of the same
 * length. getView shows the first option's id as the row title and seeds that slot's name from the
 * first option. The text watcher writes typed text into the slot's code, and the spinner listener
 * overwrites the name when an option is selected. Callers read the collected entries through
 * getAnswers once the rows are filled.
 */
package com.js.teacher.platform.base.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.js.teacher.platform.R;
import com.js.teacher.platform.model.TripleInfo;
import com.js.teacher.platform.util.ViewUtils;

import java.util.ArrayList;

public class SecurityQuestionAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The outer list is indexed by row position. Every inner list must hold at least one option,
	 * because getView reads element 0.
	 */
	ArrayList<ArrayList<TripleInfo>> answers ; 
	private SecurityQuestionViewHolder holder;
	private LayoutInflater inflater;
	/**
	 * Built once in the constructor with one empty TripleInfo per row. It matches the length of
	 * answers only while answers is not resized afterwards.
	 */
	private ArrayList<TripleInfo> selectedAnswers;
	
	public SecurityQuestionAdapter(Context context,ArrayList<ArrayList<TripleInfo>> answers){
		this.context = context;
		this.answers = answers;
		
		selectedAnswers = new ArrayList<TripleInfo>();
		
		for(int i =0;i<answers.size();i++){
			selectedAnswers.add(new TripleInfo());
		}
	}
	
	/**
	 * Returns the live list itself, so later edits in the rows keep showing up in the returned
	 * object.
	 */
	public ArrayList<TripleInfo> getAnswers(){
		return selectedAnswers;
	}
	
	@Override
	public int getCount() {
		return answers.size();
	}

	@Override
	public Object getItem(int position) {
		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A holder is created on every call, but it is replaced by the tagged one when a view is
		// recycled.
		holder = new SecurityQuestionViewHolder();
		if(convertView == null){
			
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_answer_security_question, null);
			 
			ViewUtils.adaptLayout((LinearLayout)convertView.findViewById(R.id.item_answer_security_question_root));
			 
			holder.titleView = (TextView)convertView.findViewById(R.id.item_answer_security_question_title);
			holder.spinner = (Spinner)convertView.findViewById(R.id.item_answer_security_question_spinner);
			holder.answerEditText = (EditText)convertView.findViewById(R.id.item_answer_security_question_text);
			// The watcher is only attached when the view is inflated; its position is updated
			// below each time the view is bound.
			holder.answerWatcher = new AnswerTextWatcher(position);
			holder.answerEditText.addTextChangedListener(holder.answerWatcher);
			
			convertView.setTag(holder);
		}else{
			holder = (SecurityQuestionViewHolder)convertView.getTag();
		}
		
		// Recycled rows keep the watcher from their first binding. Retargeting it here makes typed
		// text land in the slot of the row now shown.
		holder.answerWatcher.position = position;
		
		ArrayList<TripleInfo> questions = answers.get(position);
		
		// The spinner lists option ids in the same order as questions, so a spinner index maps
		// directly back to an option.
		ArrayList<String> questionIds = new ArrayList<String>();
		for(int i =0;i<questions.size();i++){
			questionIds.add(questions.get(i).getId());
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter(context,android.R.layout.simple_spinner_item, questionIds);   
		holder.spinner.setAdapter(adapter);
		// Each time the row is drawn, the slot's name is reset to the first option.
		selectedAnswers.get(position).setName(questions.get(0).getName());
		holder.spinner.setOnItemSelectedListener(new OptionSelectedListener(position,questions));
		holder.spinner.setVisibility(View.GONE);
		holder.titleView.setText(questions.get(0).getId());
		
		return convertView;
	}
	
	class SecurityQuestionViewHolder{
		TextView titleView;
		Spinner spinner;
		EditText answerEditText;
		AnswerTextWatcher answerWatcher;
	}
	
	class AnswerTextWatcher implements TextWatcher{
		
		private int position;
		
		public AnswerTextWatcher(int position){
			this.position = position;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Stores the full current text, so each keystroke replaces the slot's code rather than
			// appending to it.
			selectedAnswers.get(position).setCode(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
	
	class OptionSelectedListener implements AdapterView.OnItemSelectedListener{

		private ArrayList<TripleInfo> options;
		private int position;
		
		public OptionSelectedListener(int position,ArrayList<TripleInfo> options){
			this.position = position;
			this.options = options;
		}
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			
			// The row is read through this.position, because the parameter named position here is
			// the spinner index into options.
			TripleInfo answer = selectedAnswers.get(this.position);
			answer.setName(options.get(position).getName());
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
		
	}

}
