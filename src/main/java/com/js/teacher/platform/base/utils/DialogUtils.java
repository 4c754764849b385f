/*
 * Static helpers that build and show AlertDialogs: permission prompts, confirmations, custom
 * content, exit, picture-book completion, and a work-type list fetched from the server. Button
 * presses go to the one-purpose listener interfaces declared here. Most helpers call those
 * listeners without a null check, so callers must supply them. showWorkTypeDialog is the only
 * helper that makes a network request, and it shows LoadingDialog until the request ends.
 */
package com.js.teacher.platform.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.js.teacher.platform.a.network.RequestHelper;
import com.js.teacher.platform.base.adapter.WorkTypeAdapter;
import com.js.teacher.platform.model.HeadersResponse;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;
import com.js.teacher.platform.response.WorkTypeListResponse2;

import java.util.HashMap;
import java.util.Map;

/**
 * 对话框工具类
 */
public class DialogUtils {

	/** 权限提示：取消 */
	public interface PermissionCancelListener {
		void onCancel();
	}

	/** 权限提示：去设置 */
	public interface PermissionGrantListener {
		void onGrant();
	}

	/** 确认框：取消 */
	public interface DialogCancelListener {
		void onClick2();
	}

	/** 确认框：确定 */
	public interface DialogConfirmListener {
		void onConfirm(DialogInterface dialog);
	}

	/** 评级/评语/印章对话框的确定（由回调决定是否关闭） */
	public interface CorrectWorkSelectListener {
		void onSelect(int type, DialogInterface dialog);
	}

	/** 退出确认 */
	public interface OnExitListener {
		void onExitConfirmed();
	}

	/** 绘本完成 */
	public interface OnFinishListener {
		void onClose();

		void onListenAgain();
	}

	/** 权限被拒绝后的提示：取消退出，确定去设置 */
	public static void showPermissionDialog(Activity activity, String message,
			final PermissionCancelListener cancelListener, final PermissionGrantListener grantListener) {
		// Not cancelable, so back or an outside tap cannot close it. Both listeners are called
		// without a null check, and each button also dismisses the dialog.
		new AlertDialog.Builder(activity).setTitle("权限申请").setMessage(message).setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelListener.onCancel();
					}
				}).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						grantListener.onGrant();
					}
				}).show();
	}

	/** 确认框：negative为null时只有一个按钮，监听为null时只关闭 */
	public static void showConfirmDialog(Context context, String title, String message, String positive,
			String negative, final DialogCancelListener cancelListener, final DialogConfirmListener confirmListener) {
		// Either button dismisses the dialog after its listener runs, as AlertDialog buttons do by
		// default.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(false)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (confirmListener != null) {
							confirmListener.onConfirm(dialog);
						}
					}
				});
		if (negative != null) {
			builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (cancelListener != null) {
						cancelListener.onClick2();
					}
				}
			});
		}
		builder.show();
	}

	/** 自定义内容的对话框：确定时回调type，由回调关闭对话框 */
	public static void showCustomDialog(Activity activity, View view, final int type,
			final CorrectWorkSelectListener listener) {
		// Both buttons get null listeners at build time so that the positive button's click
		// handler can be replaced after show(). getButton returns the button only once the dialog
		// is shown.
		final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view)
				.setNegativeButton("取消", null).setPositiveButton("确定", null).show();
		// This replacement drops the default auto-dismiss, so the dialog stays open until the
		// listener dismisses it; 取消 still closes it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSelect(type, dialog);
			}
		});
	}

	/** 退出确认框 */
	public static Dialog showExitDialog(Activity activity, final OnExitListener listener) {
		return new AlertDialog.Builder(activity).setMessage("确定退出吗？").setNegativeButton("取消", null)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onExitConfirmed();
					}
				}).show();
	}

	/** 绘本完成：显示本次星级（上次星级为-1时不显示） */
	public static Dialog showFinishDialog(Activity activity, int lastStars, int stars, final OnFinishListener listener) {
		// lastStars 2 and stars 3 give 本次获得3星，上次2星. lastStars -1 gives only 本次获得3星.
		String message = "本次获得" + stars + "星";
		if (lastStars >= 0) {
			message += "，上次" + lastStars + "星";
		}
		return new AlertDialog.Builder(activity).setTitle("完成").setMessage(message).setCancelable(false)
				.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClose();
					}
				}).setPositiveButton("再听一次", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onListenAgain();
					}
				}).show();
	}

	/** 作业类型列表（请求类型64） */
	public static void showWorkTypeDialog(final Context context, String workId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("server_uuid", AppPrefsImpl.getInstance(context).getServiceUid());
		params.put("work_id", workId);
		// The loading dialog is hidden on both success and failure, so neither path leaves it on
		// screen.
		LoadingDialog.show(context);
		RequestHelper.sendPostRequest(ServerConfig.baseUrl + "/spr/mob/tec/work/getWorkTypeList", params, 64,
				context, new RequestHelper.RequestCallback() {
					@Override
					public void onSuccess(Object object, HeadersResponse response) {
						LoadingDialog.hide();
						// The list dialog opens only when the response has the expected type and a
						// non-null type list. Anything else shows the error toast, while onFailure
						// shows no toast.
						if (object instanceof WorkTypeListResponse2
								&& ((WorkTypeListResponse2) object).getWorkTypes() != null) {
							// The adapter is set with a null click listener; 确定 closes the dialog.
							new AlertDialog.Builder(context).setTitle("作业类型")
									.setAdapter(new WorkTypeAdapter(context,
											((WorkTypeListResponse2) object).getWorkTypes()), null)
									.setPositiveButton("确定", null).show();
						} else {
							ToastUtils.showErrorToast(context);
						}
					}

					@Override
					public void onFailure() {
						LoadingDialog.hide();
					}
				});
	}
}
