// Stand-in for the Umeng push SDK's UmengMessageService: each intent started on it (see
// PushAgent.deliver) is passed to onMessage on the main thread.
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class UmengMessageService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onMessage(this, intent);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public abstract void onMessage(Context context, Intent intent);
}
