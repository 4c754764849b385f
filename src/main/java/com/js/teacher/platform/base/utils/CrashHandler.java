/*
 * Records uncaught exceptions to a log file on external storage, then lets the previously
 * installed handler finish the crash. init keeps the old default handler and installs the
 * singleton as the new default. When a thread dies, uncaughtException runs handleCrash: it starts
 * a toast on its own Looper thread, fills the shared deviceInfo map with Build fields, the app
 * version and the stack trace, then writes the map out. The map is created in init, so init must
 * run before any crash is handled. The same map is reused for every crash, so a later entry
 * replaces an earlier one with the same key.
 */
package com.js.teacher.platform.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements UncaughtExceptionHandler {

	/**
	 * Single shared instance, created lazily under the class lock by getInstance.
	 */
	private static CrashHandler instance;
	private Context context;
	/**
	 * Keys are Build field names plus versionName, versionCode and "error information".
	 */
	private Map<String, String> deviceInfo;//用于存储设备信息和异常信息
	/**
	 * Null when no handler was installed before init; uncaughtException then only writes the log.
	 */
	private UncaughtExceptionHandler defaultHandler;//系统默认的UncaughtException处理类
	/**
	 * Folder under the external storage root that holds the Errors log directory.
	 */
	private String folderName = "teacherPlatform";
	
	private CrashHandler(){
		
	}
	
	/**
	 * synchronized so that two threads racing on the first call cannot build two instances.
	 */
	public static synchronized CrashHandler getInstance(){
		if(instance == null){
			instance = new CrashHandler();
			return instance;
		}else{
			return instance;
		}
	}
	
	/**
	 * Must run once before a crash is handled, because it creates deviceInfo, which every collect
	 * step writes into. The context is kept for the toast and for the package lookup.
	 */
	public void init(Context context){
		this.context = context;
		//获取系统默认的UncaughtException处理器
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		//设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
		//初始化deviceInfo
		deviceInfo = new HashMap<String, String>();
	}
	
	/**
	 * Returns false only for a null throwable; otherwise it runs device, app and stack collection
	 * in that order, writes the file and returns true.
	 */
	private boolean handleCrash(Throwable ex){
		if (ex == null) {
			return false;
		}
		//使用Toast来显示异常信息
	    new Thread(){
			// Toast needs a thread with a Looper, so this thread prepares one and then loops,
			// letting the toast show while the crashing thread goes on collecting data.
			public void run(){
				Looper.prepare();
				Toast.makeText(context, "程序异常，即将关闭。", Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
		
		//收集设备参数信息
		collectDeviceInfo();
		//收集应用信息
		collectAppInfo();
		//收集堆栈信息
		collectStackTrace(ex);
		//保存信息到文件
		saveLogToFile();
		return true;
	}
	
	
	/**
	 * 获取手机硬件信息
	 */
	private String collectDeviceInfo(){
		StringBuffer sb = new StringBuffer();
		try {
			//通过java反射机制获取
			Field[] mobileFields = Build.class.getDeclaredFields();
			for (Field field : mobileFields) {
				field.setAccessible(true);
				String fieldName = field.getName();
				// The field name is the key, such as MODEL or BRAND, and the value's string form
				// is the value.
				deviceInfo.put(fieldName, field.get(null).toString());
			}
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			Log.e("UncaughtHandler", "has IllegalArgument error at method 'getMobileInfo()'");
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
			Log.e("UncaughtHandler", "has IllegalAccess error at method 'getMobileInfo()'");
		}
		return sb.toString();
	}
	
	
	/**
	 * 获取error的信息
	 */
	private void collectStackTrace(Throwable ex){
		//获得写入PrintWriter里的字符串
		Writer mWriter = new StringWriter();
		// Printing into a StringWriter captures the whole trace, "Caused by" sections included, as
		// one string.
		PrintWriter mPrintWriter = new PrintWriter(mWriter);
		ex.printStackTrace(mPrintWriter);
		mPrintWriter.flush();
		String result = mWriter.toString();
		
		// The trace is stored under a single key, so the multi-line trace is written as one "error
		// information = ..." entry.
		deviceInfo.put("error information", result);
		
		try {
			mPrintWriter.close();
			mWriter.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	
	/**
	 * 获取当前app版本信息
	 */
	private void collectAppInfo(){
		try {
			PackageManager pm = context.getPackageManager();
			// Any failure, such as the package not being found, is printed and leaves the version
			// keys as they were.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			
			if (pi != null) {
				// A missing versionName is stored as the text "null", so the key still shows up in
				// the log.
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * 创建文件到指定目录
	 */
	@SuppressLint("SimpleDateFormat")
	private void saveLogToFile(){
		// Lines are written as "key = value" in HashMap order, which is not insertion order, so
		// the trace may appear anywhere in the file.
		StringBuffer sb = new StringBuffer();
		
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + " = " + value);
			sb.append("\n");
		}
		
		long timestamp = System.currentTimeMillis();
		// hh is the 12-hour clock with no AM/PM marker, so a crash at 15:04:05 gives 03-04-05 for
		// the time part.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss");
		String time = sdf.format(new Date(timestamp));
		
		// Nothing is written when external storage is not mounted; the collected data then stays
		// only in memory.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String path = Environment.getExternalStorageDirectory().getAbsolutePath().toString()+File.separator+folderName+File.separator+"Errors";
			String fileName = "carsh-"+time+".log";
			File dir = new File(path);
			
			// mkdirs also creates teacherPlatform if it is missing. Its result is not checked, so
			// a failed create shows up as an exception from the stream below, which is printed.
			if(!dir.exists() || !dir.isDirectory()){
				dir.mkdirs();
			}
			
			File crashLog = new File(path + File.separator + fileName);
			try {
				FileOutputStream fos = new FileOutputStream(crashLog);
				// getBytes uses the platform default charset, which is UTF-8 on Android.
				fos.write(sb.toString().getBytes());
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	
	
    /**
     * 当UncaughtException发生时回调该方法，收集错误信息，并保存日志文件到本地
     */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		//处理异常
		handleCrash(ex);
		//如果系统提供了默认的处理器，则交给系统去结束自己
		if(defaultHandler != null){
			// Handing over to the previous handler lets the usual crash handling end the process
			// after the log is written.
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
