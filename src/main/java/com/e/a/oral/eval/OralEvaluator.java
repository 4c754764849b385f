/*
 * Defines the contract for an evaluation engine. Callers can stop or cancel a running session and
 * read its version, and they receive progress, audio, volume, results, errors and teardown through
 * EvalCallback. StopReason and ErrorCode name why a session ended or failed.
 */
package com.e.a.oral.eval;

public interface OralEvaluator {

    void stop();

    void cancel();

    String getVersion();


    /**
     * reason of stop
     */
    enum StopReason {
        /**
         *  stop by user 
         */
        UserAction,
        /**
         * there is no voice in the audio
         */
        NoVoice,
        /**
         * end of voice detected
         */
        VoiceEnd,
        /**
         * end of audio input stream
         */
        InputStreamEnd
    }

    /**
     * error code
     */
    enum ErrorCode {
        /**
         * Codes do not follow declaration order. NOERROR is 0, WRONG_MODEL (2) and CANNT_WRITE_DIR
         * (1) are positive, and the others are negative down to TIMEOUT at -100.
         */
        NOERROR(0), WRONG_MODEL(2),
        UNKNOWN(-1),
        WRONG_STATE(-2),
        WRONG_REFERENCE(-3),
        WRONG_DATA(-4),
        OUT_OF_MEMORY(-5),
        OUT_OF_VOC(-6),
        TEXT_TOO_LONG(-7),
        TEXT_EMPTY(-8),
        EXPIR(-9),
        CANNT_WRITE_DIR(1),
        TIMEOUT(-100);

        ErrorCode(int code) {
            this.code = code;
        }

        private int code;
    }

    interface EvalCallback {
        void onError(OralEvaluator engine, EvalError error, ErrorCode errorCode);

        void onFinish(OralEvaluator engine, String finalResult, boolean volumeError, String serverToken, StopReason stopReason);

        void onDestroy();

        void onProgress(OralEvaluator engine, int processedPercent);

        /**
         * Audio arrives as a slice of data that starts at offset and is len bytes long, not as the
         * whole array.
         */
        void onAudioData(OralEvaluator engine, byte[] data, int offset, int len);

        void onRecordedAudio(OralEvaluator engine, byte[] data, int offset, int len);

        void onVolume(OralEvaluator engine, int volume);


        void onResult(OralEvaluator engine, String result);
    }
}
