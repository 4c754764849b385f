/*
 * Records microphone audio as AAC in an ADTS stream to a fixed temporary file on external storage
 * and reports the outcome through a RecordListener. setListener must be called before start or
 * stop, because both report to it. start deletes any earlier recording and builds a fresh
 * MediaRecorder; stop releases the recorder and passes the file path to onFinished.
 */
package com.js.teacher.platform.base.utils;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    /**
     * One static path shared by every instance, so each recording replaces the previous one.
     */
    private static String filePath = Environment.getExternalStorageDirectory().getPath() + "/studentplatform/dub/temp.mp3";
    private MediaRecorder recorder;
    private RecordListener listener;
    private File outputFile;

    private void configureRecorder() {
        outputFile = new File(filePath);
        if (outputFile.exists()) {
            outputFile.delete();
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(filePath);
    }

    public void start() {
        try {
            // A new MediaRecorder is built on every start; prepare must come before start.
            configureRecorder();
            if (recorder != null) {
                recorder.prepare();
                recorder.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            listener.onError();
        } catch (IOException e) {
            e.printStackTrace();
            listener.onError();
        }
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void stop() {
        try {
            if (recorder != null) {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for example when stop follows start almost at once; the catch below still
                // releases the recorder and reports onError.
                recorder.stop();
                recorder.release();
                recorder = null;
            }
            listener.onFinished(outputFile.getAbsolutePath());
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            listener.onError();
        }
    }

    public interface RecordListener {
        void onFinished(String filePath);

        void onError();
    }
}
