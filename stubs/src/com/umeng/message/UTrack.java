// Stand-in for the Umeng push SDK's UTrack (click/dismiss statistics): it keeps the clicked and the
// dismissed messages, and a click carries out the message's open action as the SDK's click handling
// does (after_open go_activity opens the named activity, go_app starts the app).
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {

	private final Context context;
	/** 已统计的点击、删除消息，先到的在前 */
	public static final List<UMessage> clicked = new ArrayList<UMessage>();
	public static final List<UMessage> dismissed = new ArrayList<UMessage>();

	private UTrack(Context context) {
		this.context = context.getApplicationContext();
	}

	public static UTrack getInstance(Context context) {
		return new UTrack(context);
	}

	public void trackMsgClick(UMessage msg) {
		clicked.add(msg);
		Intent intent = null;
		if ("go_activity".equals(msg.after_open) && msg.activity != null) {
			intent = new Intent().setClassName(context, msg.activity);
		} else if ("go_app".equals(msg.after_open)) {
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}
		if (intent != null) {
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	public void trackMsgDismissed(UMessage msg) {
		dismissed.add(msg);
	}
}
