/*
 * Static helpers for the English module's dialogs: a list picker, two leave-or-change
 * confirmations that share showConfirm, a full-screen 3-2-1 countdown, and two completion dialogs
 * that share showFinish. The countdown keeps its dialog and image in static fields, so only one
 * runs at a time. Its timed messages go to the caller's handler, and setCountdownImage and
 * dismissCountdown act on those same fields.
 */
package com.js.teacher.platform.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.js.teacher.platform.R;

/**
 * 英语模块的对话框：书目/单元选择、返回确认、倒计时、练习完成
 */
public class EnglishDialogs {

	/** 书目、单元、资源级别列表的选择 */
	public interface BookUnitSelectListener {
		void onItemSelected(AdapterView<?> parent, View view, int position, long id);
	}

	/** 返回确认框：确定（离开/更换）、取消（继续） */
	public interface BackDialogListener {
		void onConfirm();

		void onCancel();
	}

	/** 练习完成框：关闭、再练一次 */
	public interface EnglishDialogActionListener {
		void onClose();

		void onRetry();
	}

	/**
	 * Shared by showCountdown, setCountdownImage and dismissCountdown. Both fields are null when
	 * no countdown is showing.
	 */
	private static Dialog countdownDialog;
	private static ImageView countdownImage;

	/** 列表选择框，点击一项后关闭并回调 */
	public static Dialog showBookUnitDialog(Activity activity, String title, BaseAdapter adapter,
			final BookUnitSelectListener listener) {
		ListView listView = new ListView(activity);
		listView.setAdapter(adapter);
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(listView).show();
		// The click listener is attached after show() because it needs the shown dialog in order
		// to dismiss it.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog closes before the callback runs, so the callback can open another
				// dialog without this one still on screen.
				dialog.dismiss();
				listener.onItemSelected(parent, view, position, id);
			}
		});
		return dialog;
	}

	/** 更换确认框，titleId 为标题图片 */
	public static Dialog showBackDialog(Activity activity, int titleId, BackDialogListener listener) {
		ImageView titleView = new ImageView(activity);
		titleView.setImageResource(titleId);
		// The image replaces the text title; the body is always the change message.
		return showConfirm(new AlertDialog.Builder(activity).setCustomTitle(titleView), R.string.english_dialog_change,
				listener);
	}

	/** 退出练习确认框 */
	public static Dialog showBackDialogDefault(Activity activity, BackDialogListener listener) {
		return showConfirm(new AlertDialog.Builder(activity), R.string.english_dialog_exit, listener);
	}

	private static Dialog showConfirm(AlertDialog.Builder builder, int messageId, final BackDialogListener listener) {
		// Not cancelable, so only the two buttons close it. The listener must be non-null, since
		// both buttons call it unchecked.
		return builder.setMessage(messageId).setCancelable(false)
				.setNegativeButton(R.string.english_dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).setPositiveButton(R.string.english_dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onConfirm();
					}
				}).show();
	}

	/** 3、2、1 倒计时：每秒向 handler 发送 what=1001、arg1=剩余秒数的消息，到 0 为止 */
	public static void showCountdown(Activity activity, Handler handler) {
		// Any earlier countdown dialog is closed first, because the static fields hold just one.
		dismissCountdown();
		countdownImage = new ImageView(activity);
		countdownDialog = new Dialog(activity, R.style.dialog);
		countdownDialog.setContentView(countdownImage);
		countdownDialog.setCancelable(false);
		countdownDialog.show();
		for (int i = 3; i >= 0; i--) {
			// (3 - i) * 1000 gives delays of 0, 1000, 2000 and 3000 ms for i = 3, 2, 1, 0.
			// Messages already queued stay queued if the dialog is dismissed.
			handler.sendMessageDelayed(Message.obtain(handler, 1001, i, 0), (3 - i) * 1000);
		}
	}

	public static void setCountdownImage(int resId) {
		// A no-op once dismissCountdown has cleared the image.
		if (countdownImage != null) {
			countdownImage.setImageResource(resId);
		}
	}

	public static void dismissCountdown() {
		if (countdownDialog != null && countdownDialog.isShowing()) {
			countdownDialog.dismiss();
		}
		// Both fields are cleared even when the dialog was not showing, so no view from an earlier
		// activity stays referenced.
		countdownDialog = null;
		countdownImage = null;
	}

	/** 练习完成：显示目标星级和本次得到的星级 */
	public static Dialog showEnglishFinishDialog(Activity activity, int targetStars, int stars,
			EnglishDialogActionListener listener) {
		String message = activity.getString(R.string.english_dialog_finish_stars, stars);
		// A targetStars of 0 or less leaves out the target line. Target 3 with stars 2 gives the
		// stars line, a line break, then the target line.
		if (targetStars > 0) {
			message += "\n" + activity.getString(R.string.english_dialog_finish_target, targetStars);
		}
		return showFinish(activity, message, listener);
	}

	/** 练习完成：只显示得到的星级 */
	public static Dialog showFinishDialog(Activity activity, int stars, EnglishDialogActionListener listener) {
		return showFinish(activity, activity.getString(R.string.english_dialog_finish_stars, stars), listener);
	}

	private static Dialog showFinish(Activity activity, String message, final EnglishDialogActionListener listener) {
		// Not cancelable. Each button dismisses the dialog and calls its listener, which must be
		// non-null.
		return new AlertDialog.Builder(activity).setTitle(R.string.english_dialog_finish).setMessage(message)
				.setCancelable(false)
				.setNegativeButton(R.string.english_dialog_close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClose();
					}
				}).setPositiveButton(R.string.english_dialog_retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onRetry();
					}
				}).show();
	}
}
