/*
 * Shows one shared, cancellable loading dialog with a spinning image, held in a static field so
 * that any caller can hide it. show builds the view, starts its animation and creates a new Dialog
 * only when none is on screen. hide dismisses the dialog but keeps the reference, which getDialog
 * still returns.
 */
package com.js.teacher.platform.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.js.teacher.platform.R;
import com.js.teacher.platform.util.ViewUtils;

public class LoadingDialog {
	
	private static Dialog dialog;
	
	public static Dialog getDialog() {
        return dialog;
    }
	
	public static void show(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.layout_progress, null);
		// 加载布局
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_progress_bg);
		
		ViewUtils.adaptLayout(layout);
		ImageView progressImage = (ImageView) view.findViewById(R.id.iv_progress);
		Animation progressAnimation = AnimationUtils.loadAnimation(context,R.anim.progress_anim);
		progressImage.startAnimation(progressAnimation);

		// While a dialog is already showing the call leaves it as is, so repeated show calls never
		// stack dialogs.
		if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(context, R.style.loading_dialog);
            // The back key cancels it, but touches outside do not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view);
            dialog.show();
        }
	}
	
	public static void hide(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
}
