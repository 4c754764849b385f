/*
 * Application class whose onCreate loads preferences, installs the CrashHandler, registers push
 * messaging (saving the device token on success), listens for connectivity broadcasts with a
 * NetStateReceiver, configures the global ImageLoader and loads three asset fonts. It also keeps a
 * static, duplicate-free list of BaseActivity instances: activities add themselves in onCreate and
 * remove themselves in finish. finishAll and finishFlagged close them while iterating over
 * snapshot copies. getInstance returns the application only after onCreate has run.
 */
package com.js.teacher.platform.base;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.js.teacher.platform.base.service.push.MyPushIntentService;
import com.js.teacher.platform.base.service.push.NetStateReceiver;
import com.js.teacher.platform.base.utils.CrashHandler;
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;
import com.js.teacher.platform.util.LogUtil;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序上下文
 * */
public class BaseApplication extends Application {

	/**
	 * Crash handler singleton, initialised in onCreate with the application context.
	 */
	private CrashHandler appInitializer;

	protected AppPrefs apiClient;
	
	/** Activity列表 */
	private static List<BaseActivity> activities = null;


	/**
	 * Assigned in onCreate; getInstance returns null before that.
	 */
	private static BaseApplication instance;

	public static BaseApplication getInstance() {
		return instance;
	}

	private void initImageLoader(Context context) {
		StorageUtils.getCacheDirectory(context);

		/** 实例化configuration */
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				context);
		// Decoded images kept in the memory cache are limited to 480x800 pixels.
		builder.memoryCacheExtraOptions(480, 800);
		builder.threadPoolSize(3);
		builder.threadPriority(3);
		builder.denyCacheImageMultipleSizesInMemory();
		builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// LIFO runs the most recently requested loads first.
		builder.tasksProcessingOrder(QueueProcessingType.LIFO);
		// Both the frequency-limited cache and the size limit are 2 * 1024 * 1024 = 2,097,152
		// bytes.
		builder.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024));
		builder.memoryCacheSize(2 * 1024 * 1024);
		// The disk cache holds at most 50 * 1024 * 1024 bytes and 100 files, named by MD5.
		builder.diskCacheSize(50 * 1024 * 1024);
		// Connect and read timeouts are in milliseconds: 20 s and 30 s.
		builder.imageDownloader(new BaseImageDownloader(context, 20 * 1000, 30 * 1000));
		builder.diskCacheFileCount(100);
		
        L.writeDebugLogs(false);
        
        L.writeLogs(false);
		
		ImageLoaderConfiguration config = builder.build();

		/** 创建ImageLoader对象 */
		ImageLoader imageLoader = ImageLoader.getInstance();
		// init must run before other code uses ImageLoader.getInstance(), such as the adapters'
		// image display.
		imageLoader.init(config);
	}
	
	/** 结束所有Activity */
	public static void finishAll() {
		// finish() removes the activity from the list, so iterate over a copy
		List<BaseActivity> snapshot = new ArrayList<BaseActivity>(activities);
		for (int i = 0; i < snapshot.size(); i++) {
			snapshot.get(i).finish();
		}
		// Requires at least one earlier addActivity, because the list is created lazily; clearing
		// afterwards empties it whatever the finish calls did.
		activities.clear();
	}

	/** 结束所有标记后需要finish的Activity */
	public static void finishFlagged() {
		List<BaseActivity> snapshot = new ArrayList<BaseActivity>(activities);
		for (int i = 0; i < snapshot.size(); i++) {
			// Only activities whose getFinishMode returns 1 are closed; BaseActivity's default of
			// -1 is skipped.
			if (((BaseActivity) snapshot.get(i)).getFinishMode() == 1) {
				((BaseActivity) snapshot.get(i)).finish();
				activities.remove(snapshot.get(i));
			}
		}
	}
	
	/** 推送服务配置 */
	private void initPush() {

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.register(new IUmengRegisterCallback() {

			/**
			 * 推送注册失败回调
			 * */
			@Override
			public void onFailure(String s, String s1) {
				LogUtil.logTagged("onFailure", "s:" + s + " s1:" + s1);
			}

			/**
			 * 推送注册成功回调
			 * */
			@Override
			public void onSuccess(String deviceToken) {
				// apiClient is assigned in onCreate before initPush runs, so it is set when this
				// callback fires.
				LogUtil.logTagged("onSuccess", deviceToken);
				// 保存DeviceToken到本地
				apiClient.setDeviceToken(deviceToken);
			}
		});

		
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		// Incoming push messages are handed to MyPushIntentService.
		mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
	}
	
	/** 字体 */
	private Typeface fontFzy, fontCentury,fontMarquee;
	/**
	 * Compile-time constants so they can serve as case labels in getFont.
	 */
	private final int fontIndexFzy = 0;
	private final int fontIndexCentury = 1;
	private final int fontIndexMarquee = 2;

	/**
	 * Indexes 0, 1 and 2 return the fonts loaded in onCreate (null if called before loading); any
	 * other index, such as 5, returns Typeface.DEFAULT.
	 */
	public Typeface getFont(int index) {
		Typeface font = null;
		switch (index) {
		case fontIndexFzy:
			font = fontFzy;
			break;
		case fontIndexCentury:
			font = fontCentury;
			break;
		case fontIndexMarquee:
			font = fontMarquee;
			break;

		default:
			font = Typeface.DEFAULT;
			break;
		}
		return font;
	}

	/** Activity 列表 */
	public void addActivity(BaseActivity activity) {
		// Created lazily on the first registration.
		if (activities == null) {
			activities = new ArrayList<BaseActivity>();
		}
		// The contains check stops an activity from being listed twice.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** 移除Activity */
	public void removeActivity(BaseActivity activity) {
		// Null or unknown activities are ignored.
		if (activities != null && activities.contains(activity)) {
			activities.remove(activity);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Preferences load before initPush, because its success callback writes the device token
		// into them.
		apiClient = AppPrefsImpl.getInstance(this);
		appInitializer = CrashHandler.getInstance();
		appInitializer.init(getApplicationContext());
		initPush();
		// 网络变化通知各页面
		registerReceiver(new NetStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		initImageLoader(getApplicationContext());

		/** 加载字体 */
		instance = (BaseApplication) getApplicationContext();
		// instance is assigned just before the fonts are read from its assets.
		fontFzy = Typeface.createFromAsset(instance.getAssets(),
				"fonts/fzy3jw.ttf");
		fontCentury = Typeface.createFromAsset(instance.getAssets(),
				"fonts/itc_century_lt_bold.ttf");
		fontMarquee = Typeface.createFromAsset(instance.getAssets(),
				"fonts/marque.ttf");

	}
}
