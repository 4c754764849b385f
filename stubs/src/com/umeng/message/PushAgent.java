// Stand-in for the Umeng push SDK's PushAgent: registration answers with a device token made on
// this machine, and a message handed to deliver() reaches the app's UmengMessageService subclass.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {

	private static PushAgent instance;
	private Context context;
	private Class<? extends UmengMessageService> serviceClass;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		// 应用重建后（如测试间）沿用新的应用上下文
		instance.context = context.getApplicationContext();
		return instance;
	}

	/** 注册：本机生成一次令牌并保存，之后沿用 */
	public void register(IUmengRegisterCallback callback) {
		String token = getRegistrationId();
		if (token.isEmpty()) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs().edit().putString("device_token", token).commit();
		}
		// Answers at once on the caller's thread; the Umeng SDK answers later, after registering
		// over the network.
		callback.onSuccess(token);
	}

	/** 已注册的令牌，未注册时为空串 */
	public String getRegistrationId() {
		return prefs().getString("device_token", "");
	}

	public void onAppStart() {
	}

	public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
		this.serviceClass = serviceClass;
	}

	/** 把一条推送消息（JSON 文本，放在 extra "body" 中）交给应用的推送服务 */
	public void deliver(String body) {
		context.startService(new Intent(context, serviceClass).putExtra("body", body));
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
	}
}
