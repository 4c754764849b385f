/*
 * Records a spoken answer through the oral evaluation engine and saves the raw audio stream as a
 * per-sentence .mp3 file in a per-user cache directory. It reports the result, or an error code,
 * to a RecordListener for a given group and item. A caller constructs it with the evaluation text
 * and ids, calls startRecord, then stopRecord. Engine callbacks write audio bytes as they arrive;
 * on finish they close the file and report on the UI thread. stopRecord arms a ten-second timeout
 * that cancels the engine and reports error 101, unless onFinish or onError has already set the
 * stopped flag.
 */
package com.js.teacher.platform.base.activity.english.book.manager;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.e.a.oral.eval.EvalError;
import com.e.a.oral.eval.OralEvalFactory;
import com.e.a.oral.eval.OralEvalFactory.OralEvalConfig;
import com.e.a.oral.eval.OralEvaluator;
import com.e.a.oral.eval.OralEvaluator.ErrorCode;
import com.e.a.oral.eval.OralEvaluator.EvalCallback;
import com.e.a.oral.eval.OralEvaluator.StopReason;
import com.js.teacher.platform.base.activity.english.book.listener.RecordListener;
import com.js.teacher.platform.base.activity.english.book.listener.SeekListener;
import com.js.teacher.platform.base.activity.english.book.result.SectionResult;
import com.js.teacher.platform.model.SentencesListInfo;
import com.js.teacher.platform.prefs.api.AppPrefs;
import com.js.teacher.platform.prefs.impl.AppPrefsImpl;
import com.js.teacher.platform.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance serves one recording item; the callbacks below identify results only by the
 * groupId and itemId given at construction.
 */
public class SpeechRecorder implements EvalCallback {
    public OralEvaluator recorder;
    private Activity activity;
    private FileOutputStream outputStream;
    private OralEvalConfig recordConfig;
    private TextView statusView;
    private RecordListener callback;

    private int groupId;
    private int itemId;

    private String title;
    private String audioKey;
    private String audioUrl;
    private int recordType;
    private String fileName;
    private SeekListener listener;
    public File cacheDir;
    /**
     * startRecord sets this to false, and onFinish or onError set it to true on the UI thread; the
     * timeout reports an error only while it is still false.
     */
    private Boolean stopped = false;
    private int duration = 0;
    /**
     * Created at field initialisation, so it posts to the Looper of the thread that builds this
     * object; message what=1 is the stop timeout, which releases the engine and reports code 101
     * to the listener.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!stopped) {
                        release();
                        callback.onRecordError(groupId, itemId,
                                101);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    private AppPrefs userInfo;

    /**
     * Builds only the cache directory and leaves the activity, ids, listener and fileName unset,
     * so only the cache-path helpers below have what they need.
     */
    public SpeechRecorder() {
        userInfo = AppPrefsImpl.getInstance(activity);
        // Cache root is <external storage>/teacherplatform/record_cache/<service uid>, which keeps
        // each user's recordings apart; mkdirs also creates missing parents, and its result is not
        // checked.
        cacheDir = new File(Environment.getExternalStorageDirectory() + "/"
                + "teacherplatform/" + "record_cache/" + userInfo.getServiceUid());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public SpeechRecorder(Activity activity, String title, String audioKey,
            String audioUrl, int groupId, int itemId, RecordListener listener,
            int recordType) {
        this.activity = activity;
        this.title = title;
        this.audioKey = audioKey;
        this.audioUrl = audioUrl;
        this.groupId = groupId;
        this.itemId = itemId;
        callback = listener;
        this.recordType = recordType;
        userInfo = AppPrefsImpl.getInstance(activity);
        cacheDir = new File(Environment.getExternalStorageDirectory() + "/"
                + "teacherplatform/" + "record_cache/" + userInfo.getServiceUid());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The recording for this item is stored as <audioKey>.mp3, the same name that getFile and
        // getFilePath derive from a sentence id.
        fileName = getMp3Name(audioKey);
    }

    /**
     * Maps the error codes this class reports to user messages: 101 evaluation failed (check
     * network), 102 no SD card, 103 recording too short; any other code yields an empty string.
     */
    public static String getErrorMessage(int types) {
        String errorMessage = "";
        switch (types) {
            case 101:
                errorMessage = "评测失败，请检查网络!";
                break;
            case 102:
                errorMessage = "无sd卡，录制失败！";
                break;
            case 103:
                errorMessage = "时间过短，请重新录制！";
                break;
            default:
                break;
        }
        return errorMessage;
    }

    /**
     * Builds engine settings for the given evaluation text: voice activity detection on, all
     * result fields returned, score coefficient 1.0 and output enabled, with the engine's own
     * audio option switched off.
     */
    private OralEvalConfig createConfig(String text) {
        OralEvalConfig config = new OralEvalConfig(text);

        config.setEnableAudio(false);

        config.setReturnAllFields(true);
        config.setEnableVad(true);
        config.setScoreCoefficient(1.0f);
        config.setServiceType("A");
        config.setEnableOutput(true);
        return config;
    }

    // Reports an evaluation error if no result has arrived 10 seconds after stopping.
    private void scheduleTimeout() {
        timeoutHandler.sendEmptyMessageDelayed(1, 10 * 1000);
    }

    /**
     * Removing what=1 drops a pending timeout, so a result that arrived in time is not followed by
     * a spurious error.
     */
    private void cancelTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(1);
        }
    }

    /**
     * Creates a new engine for the current audioUrl text, with this object as its callback, then
     * clears stopped. Without mounted external storage it reports 102. Otherwise it makes sure the
     * target file exists, so onFinish can find it even if no audio bytes arrive.
     */
    public void startRecord() {
        recordConfig = createConfig(audioUrl);
        if (recordConfig != null) {
            recorder = OralEvalFactory.createEngine(activity, recordConfig,
                    this);
            stopped = false;
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                callback.onRecordError(groupId, itemId, 102);
            } else {
                File parent = cacheDir;
                File file = new File(parent, fileName);
                if (!file.exists()) {
                    try {
                        // A failure here is only logged; if the file is still missing when
                        // onFinish runs, it reports 101.
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Each progress tick re-enables the optional status view on the UI thread.
     */
    @Override
    public void onProgress(OralEvaluator engine, int volume) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (statusView != null) {
                    statusView.setEnabled(true);
                }
            }

        });
    }

    @Override
    public void onError(final OralEvaluator engine, EvalError error,
            ErrorCode code) {

        // Read on the engine callback thread before posting, so the Runnable only needs the
        // string.
        final String version = engine.getVersion();

        // All cleanup runs on the UI thread: it drops the engine, reports 101, cancels the
        // timeout, marks stopped, writes the engine version to log.txt and closes any open audio
        // stream.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                recorder = null;
                callback.onRecordError(groupId, itemId, 101);
                cancelTimeout();
                stopped = true;
                writeFile("log.txt", version);
                if (statusView != null) {
                    statusView.setEnabled(true);
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    outputStream = null;
                }

            }
        });

    }

    /**
     * Opens the output file lazily on the first chunk; FileOutputStream without append truncates,
     * so each recording replaces the previous file for this item. The third argument is passed as
     * the byte count, e.g. (buf, 0, 640) writes 640 bytes from the start of buf.
     */
    @Override
    public void onAudioData(OralEvaluator engine, byte[] buffer,
            int beginLenght, int endLength) {
        try {
            if (outputStream == null) {
                outputStream = new FileOutputStream(new File(cacheDir,
                        fileName));
            }
            outputStream.write(buffer, beginLenght, endLength);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setListener(SeekListener listener) {
        this.listener = listener;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * Replaces the content of a file under cacheDir with the string's bytes in the platform
     * default charset; the finally block closes the stream even when the write fails.
     */
    public void writeFile(String fileName, String content) {
        File file = new File(cacheDir, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResult(OralEvaluator engine, String json) {
        LogUtil.logTagged("onAsyncResult", json);
    }

    /**
     * Closes the audio stream on the engine's thread before posting, so the file is complete when
     * the UI-thread check below looks for it.
     */
    @Override
    public void onFinish(OralEvaluator engine, final String result,
            boolean isCancelled, String sessionId, StopReason reason) {
        LogUtil.logTagged("onStop", result);
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                recorder = null;
                if (statusView != null) {
                    statusView.setEnabled(true);
                }
                // If the file exists, the raw result string goes to onRecordFinished; otherwise
                // the recording is reported as error 101.
                File file = new File(cacheDir, fileName);
                cancelTimeout();
                if (file.exists()) {
                    callback.onRecordFinished(groupId, itemId, result);
                    SectionResult sectionResult = new SectionResult(result);
                } else {
                    callback.onRecordError(groupId, itemId, 101);
                }
                stopped = true;
            }
        });
    }

    /**
     * Each entry is treated as a sentence id and mapped to <id>.mp3 in cacheDir; files that do not
     * exist are skipped.
     */
    public void deleteFiles(ArrayList<String> paths) {
        for (int i = 0; i < paths.size(); i++) {
            File file = getFile(paths.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public File getFile(String sentenceId) {
        File file = new File(cacheDir, getMp3Name(sentenceId));
        return file;
    }

    public String getMp3Name(String sentenceId) {
        return sentenceId + ".mp3";
    }

    /**
     * Keys are list positions, not sentence ids: for a list whose index 2 has id "s7", the map
     * holds 2 -> <cacheDir>/s7.mp3.
     */
    public Map<Integer, String> buildPathMap(ArrayList<SentencesListInfo> datas) {
        Map<Integer, String> arrayList = new HashMap<Integer, String>();
        for (int i = 0; i < datas.size(); i++) {
            String id = datas.get(i).getSentencesId();
            arrayList.put(i, getFilePath(id));
        }
        return arrayList;
    }

    /**
     * Arms the timeout before asking the engine to stop, then drops the reference, so a repeated
     * stopRecord or a later release does nothing.
     */
    public void stopRecord() {
        if (recorder != null) {
            scheduleTimeout();
            recorder.stop();
            recorder = null;
        }
    }

    /**
     * Cancels rather than stops, so no result is expected; the timeout handler also calls this.
     */
    public void release() {
        if (recorder != null) {
            recorder.cancel();
            recorder = null;
        }
    }

    public String getFilePath(String path) {
        return new File(cacheDir, getMp3Name(path)).toString();
    }

    /**
     * Volume levels go to the SeekListener keyed by itemId, if one was set.
     */
    @Override
    public void onVolume(OralEvaluator engine, int volume) {
        if (listener != null) {
            listener.onSeek(itemId, volume);
        }
    }

    @Override
    public void onRecordedAudio(OralEvaluator engine, byte[] buffer,
            int beginLenght, int endLength) {
    }

    @Override
    public void onDestroy() {

    }

}
