/*
 * Runs one oral evaluation session on its own HandlerThread. The constructor starts the thread and
 * posts creation of an Arbitrator to it, and createHandler, stop and cancel all route work onto
 * that same looper, so everything runs serially in post order. The SpeechSession getters hand out
 * the config, the callback and device details, the last built lazily into static fields shared by
 * all instances. connect clears Arbitrator.instance and quits the looper; disconnect then joins
 * the thread, which blocks until the loop has ended.
 */
package com.e.a.oral.eval;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.lansalix.sdk.core.oral.eval.engine.Arbitrator;
import com.lansalix.sdk.client.oral.eval.session.SessionListener;
import com.lansalix.sdk.client.oral.eval.session.SpeechSession;
import com.lansalix.sdk.core.oral.eval.util.Logger;

import java.util.regex.Pattern;

/**
 * Engine implementation logic
 */
class EvalEngine implements OralEvaluator, SpeechSession {


    private Context context;
    private OralEvaluator.EvalCallback callback;
    private OralEvalFactory.OralEvalConfig config;
    public static String userId = null;
    public static int sessionCount = 0;
    Handler handler;
    HandlerThread thread;
    static String deviceMac;
    static String deviceInfo;

    EvalEngine(Context context, OralEvalFactory.OralEvalConfig config, OralEvaluator.EvalCallback callback) {
        System.gc();

        // Text wrapped whole in braces, such as {a}, turns caching off, but a{b} does not match.
        // Because . skips line breaks by default, braces spanning several lines do not match
        // either.
        Pattern p = Pattern.compile("^\\{.*\\}$");
        boolean b = p.matcher(config.getText()).matches();
        if (b) config.setCacheEnabled(false);

        this.context = context;
        this.config = config;
        this.callback = callback;
        thread = new HandlerThread("OralEvalSDK-BGT");
        thread.start();
        handler = new Handler(thread.getLooper());
        Logger.setVerbose(config.getReturnAllFields());
        // The Arbitrator is built on the background thread, not the caller's, and anything posted
        // later runs after it.
        handler.post(new Runnable() {
            public void run() {
                new Arbitrator(EvalEngine.this);
            }
        });

    }


    /**
     * Fills deviceMac and deviceInfo together, so whichever getter runs first initializes both.
     */
    private static void initDeviceInfo(Context context) {


        deviceMac = "MAC-" + ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        deviceInfo = "Android 3.6.18"
                + " " + android.os.Build.BRAND
                + " " + android.os.Build.MODEL
                + "" +android.os.Build.VERSION.SDK
                + " " + context.getPackageName()
                + " ";
        // If the package lookup fails, the error is logged and the version name is simply left off
        // deviceInfo.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            deviceInfo += (" " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logger.error("SDK", "SHOULD NOT SHOWN because we are looking for current package information", e);
        }
    }

    @Override
    public Handler createHandler(String tag, final SessionListener listener) {
        // Every handler created here shares the engine's single thread, so listener.handle calls
        // are serialized with Arbitrator work and with stop or cancel runnables.
        final HandlerThread thread = this.thread;
        Log.i("SDK", "new " + " " + tag + "handler" + " @ t" + thread.getId());


        return new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                listener.handle(msg);
            }
        };
    }

    @Override
    public void stop() {

        try {

            // Once the background thread has finished, nothing is posted and the request is
            // dropped without error.
            if (thread != null && thread.isAlive()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This runs after the constructor's posted Arbitrator creation, since
                            // both go through one looper in order. If instance is still null, the
                            // stop is silently ignored.
                            if (Arbitrator.instance == null) {

                            } else {
                                Arbitrator.instance.handleExternalEvent(Arbitrator.ExternalEvent.exStop, null);
                            }

                        } catch (Exception e) {
                            Logger.logger.error("OralEvalSDK", "ERROR-----ERROR---------------", e);
                        }
                    }
                });
            }

        } catch (Exception e) {
            Logger.logger.error("OralEvalSDK", "ERROR-----ERROR---------------", e);
        }
    }

    @Override
    public void cancel() {

        try {

            if (thread != null && thread.isAlive()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Arbitrator.instance == null) {

                            } else {
                                Arbitrator.instance.handleExternalEvent(Arbitrator.ExternalEvent.exCancel, null);
                            }

                        } catch (Exception e) {
                            Logger.logger.error("OralEvalSDK", "ERROR-----ERROR---------------", e);
                        }
                    }
                });
            }

        } catch (Exception e) {
            Logger.logger.error("OralEvalSDK", "ERROR-----ERROR---------------", e);
        }
    }

    @Override
    public String getVersion() {
        return Logger.logger.getVersion();
    }


    @Override
    public String getServerUrl() {
        // Returns the static userId, which all instances share and which stays null until
        // assigned.
        return userId;
    }

    @Override
    public int getTimeout() {
        // Returns the static sessionCount, which all instances share and which stays 0 until
        // assigned.
        return sessionCount;
    }


    @Override
    public String getSessionKey() {
        if (deviceInfo == null) {
            initDeviceInfo(context);
        }
        return deviceInfo;
    }

    @Override
    public void connect() {
        Arbitrator.instance = null;
        // Quitting the looper lets a later disconnect's join return, but quit discards messages
        // still queued, so pending stop or cancel requests are lost.
        thread.quit();
    }

    @Override
    public String getToken() {
        if (deviceMac == null) {
            initDeviceInfo(context);
        }
        return deviceMac;
    }

    @Override
    public String getUserId() {
        return "YOUR_APP_KEY";
    }

    @Override
    public OralEvaluator.EvalCallback getStatus() {
        return callback;
    }


    @Override
    public void disconnect() {


        try {
            // Waits for the background thread to end. An interrupt ends the wait early and is
            // swallowed, so the caller cannot tell whether the thread is still running.
            thread.join();
        } catch (InterruptedException e) {
            //ignore
        }
    }


    @Override
    public OralEvalFactory.OralEvalConfig getSink() {
        return config;
    }


}
