// Stand-in for the Umeng push SDK's UTrack (click/dismiss statistics): it keeps the clicked and the
// dismissed messages.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {

	/** 已统计的点击、删除消息，先到的在前 */
	public static final List<UMessage> clicked = new ArrayList<UMessage>();
	public static final List<UMessage> dismissed = new ArrayList<UMessage>();

	public static UTrack getInstance(Context context) {
		// A new object on each call, unlike the SDK's single instance; the lists are static, so
		// all share them.
		return new UTrack();
	}

	public void trackMsgClick(UMessage msg) {
		clicked.add(msg);
	}

	public void trackMsgDismissed(UMessage msg) {
		dismissed.add(msg);
	}
}
