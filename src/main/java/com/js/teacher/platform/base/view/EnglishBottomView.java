/*
 * Inflates a progress bar and a complete button, and enables the button only at progress 100.
 * setProgress drives setBtnClickable, which swaps the button image and, when enabling, notifies
 * the CompleteEnabledListener. Clicks reach the CompleteClickListener through onClick.
 */
package com.js.teacher.platform.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.js.teacher.platform.R;

/**
 * 英语进度条
 */
public class EnglishBottomView extends RelativeLayout implements View.OnClickListener{
	
	private ProgressBar progressBar ;
	private ImageView completeButton ;
	private CompleteClickListener completeListener ;
	
	private CompleteEnabledListener enabledListener ;
	
	
	public EnglishBottomView(Context context) {
		super(context);
		initView(context);
	}

	public EnglishBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public EnglishBottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context){
		LayoutInflater.from(context).inflate(R.layout.include_english_bottom_progressbar, this);
		
		progressBar = (ProgressBar) findViewById(R.id.include_english_bottom_progress);
		completeButton = (ImageView) findViewById(R.id.include_english_bottom_btn_complete);
		completeButton.setOnClickListener(this);
		// Starts disabled, so a click can come only after setProgress(100).
		setBtnClickable(false);
	}
	
	public int getProgress(){
		return progressBar.getProgress() ;
	}
	
	/**
	 * Clamps to 0..100. Secondary progress runs one ahead while progress is at most 98, so 50
	 * shows 50 and 51; at 99 or 100 it is cleared to 0.
	 */
	public void setProgress(int progress){
		if(progress < 0){
			progress = 0 ;
		}
		if(progress > 100){
			progress = 100 ;
		}
		if(progress + 1 < 100){
			progressBar.setProgress(progress);
			progressBar.setSecondaryProgress(progress + 1);
		}else{
			progressBar.setProgress(progress);
			progressBar.setSecondaryProgress(0);
		}
		
		if(progress == 100){
			setBtnClickable(true);
		}else {
			setBtnClickable(false);
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_english_bottom_btn_complete:
			if(completeListener != null){
				completeListener.onCompleteClick();
			}
			break;
		default:
			break;
		}
	}
	
	public interface CompleteClickListener{
		
		public void onCompleteClick();
	}
	
	public void setAfterCompleteClick(CompleteClickListener listener){
		this.completeListener = listener ;
	}
	
	/**
	 * Enabling calls onCompletable every time, so repeated setProgress(100) calls notify again;
	 * disabling notifies no one.
	 */
	public void setBtnClickable(boolean clickable){
		if(clickable){
			completeButton.setEnabled(true);
			completeButton.setImageResource(R.drawable.english_complete_progress_btn);
			
			if(enabledListener != null){
				enabledListener.onCompletable();
			}
		}else{
			completeButton.setEnabled(false);
			completeButton.setImageResource(R.drawable.english_uncomplete_progress_btn);
		}
	}
	
	public interface CompleteEnabledListener{
		
		public void onCompletable();
	}
	
	public void setCompleteCanClick(CompleteEnabledListener listener){
		this.enabledListener = listener ;
	}
}
