/*
 * Builds evaluation engines and carries their settings. createEngine rejects a null config,
 * callback or context, and empty text, with IllegalArgumentException, then hands all three to a
 * new EvalEngine. OralEvalConfig is a mutable settings object that the engine reads through
 * getters. getParams folds the service type and score coefficient into one parameter string,
 * expanding short service names through buildServiceDefinition into a name, a number and a
 * #-separated field list.
 */
package com.e.a.oral.eval;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;

public class OralEvalFactory {
    public static String sdkVersion;

    /**
     * create new evaluator instance
     *
     * @param context  android context
     * @param body     evaluator configuration
     * @param callback used to receive status while running
     * @return the new evaluator
     */
    public static OralEvaluator createEngine(Context context, OralEvalFactory.OralEvalConfig body, OralEvaluator.EvalCallback callback) {
        // The checks run in this order, so when several arguments are bad the message names the
        // config first.
        if (body == null) {
            throw new IllegalArgumentException("config can not be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("callback can not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        // TextUtils.isEmpty treats null and an empty string alike, so both get this message.
        if (TextUtils.isEmpty(body.getText())) {
            throw new IllegalArgumentException("oral text can not be null or empty");
        }

        return new EvalEngine(context, body, callback);
    }

    public static class OralEvalConfig {
        private boolean enableAudio;


        private boolean enableVad = false;
        private boolean verbose = false;
        private boolean debug = false;
        private boolean cacheEnabled;
        private String refText;
        private int startTimeout;
        private int endTimeout;
        private String text;
        /**
         * Any value other than exactly 1.0 makes getParams append an OUT_SCORE_COEFFICIENT entry.
         */
        private float scoreCoefficient = 1.0F;
        private boolean returnAllFields = false;
        private boolean enableOutput = true;
        /**
         * A short type name is expanded by buildServiceDefinition; one longer than 30 characters
         * is used as a ready definition.
         */
        private String serviceType = "A";
        private int timeoutMs = 1000;
        private InputStream audioStream;

        public void setScoreCoefficient(float scoreCoefficient) {
            this.scoreCoefficient = scoreCoefficient;
        }

        /**
         * Both VAD timeouts start at 2000 and caching starts off. EvalEngine also forces caching
         * off for brace-wrapped text.
         */
        public OralEvalConfig(String text) {
            this.text = text;
            startTimeout = 2000;
            endTimeout = 2000;
            cacheEnabled = false;
        }


        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }


        public void setEnableAudio(boolean enableAudio) {
            this.enableAudio = enableAudio;
        }



        /**
         * Reports the enableAudio flag set by setEnableAudio, which is false by default.
         */
        public boolean isMp3Enabled() {
            return enableAudio;
        }

        public String getPreferredKey() {
            return refText;
        }


        public void setReturnAllFields(boolean returnAllFields) {
            this.returnAllFields = returnAllFields;
        }

        public void setEnableVad(boolean enableVad) {
            this.enableVad = enableVad;
        }

        public boolean getReturnAllFields() {
            return returnAllFields;
        }

        public void setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
        }


        public boolean isVadEnabled() {
            return enableVad;
        }

        public void setEnableOutput(boolean enableOR) {
            this.enableOutput = enableOR;
        }

        public boolean isHttpMode() {
            return verbose;
        }

        public boolean isPrivate() {
            return debug;
        }

        public boolean isOffline() {
            return cacheEnabled;
        }

        public int getVadFrontTimeout() {
            return startTimeout;
        }

        public int getVadBackTimeout() {
            return endTimeout;
        }


        public String getText() {
            return text;
        }

        /**
         * A coefficient of 1.0 returns serviceType untouched, even when it is null. Otherwise a
         * null type becomes A. A type over 30 characters is kept as a full definition and gets
         * #OUT_SCORE_COEFFICIENT= appended unless it already contains that field; shorter names
         * are expanded first. For example, C with 0.8 gives the C definition ending in
         * #OUT_TOTAL_SCORE#OUT_SCORE_COEFFICIENT=0.8.
         */
        public String getParams() {
            String st;
            if (scoreCoefficient != 1f) {
                // This writes A back into the field, so later calls see A too.
                if (serviceType == null) serviceType = "A";
                if (serviceType.length() > 30) {
                    if (serviceType.contains("OUT_SCORE_COEFFICIENT")) {
                        // Here the coefficient set on this config is ignored in favour of the one
                        // already in the string.
                        Log.w("OralEvalSDKFactory", "igonre scoreAdjuest, use OUT_SCORE_COEFFICIENT in serviceType");
                        st = serviceType;
                    } else {
                        st = serviceType + "#OUT_SCORE_COEFFICIENT=" + scoreCoefficient;
                    }
                } else {
                    // A short custom definition such as X,1,OUT_SENT_SCORE, which is 18
                    // characters, is not kept; buildServiceDefinition replaces it with the A list.
                    st = buildServiceDefinition(serviceType) + "#OUT_SCORE_COEFFICIENT=" + scoreCoefficient;
                }
            } else {
                st = serviceType;
            }
            return st;
        }

        /**
         * Returns name,number,fields for a known service name. enstar adds IN_ACCENT and
         * OUT_PHONE_ACCENT; B and E share one list; C drops the phone fields and adds
         * OUT_TOTAL_SCORE; D uses 0 and adds OUT_PHONE_SCORE; gzedunet and G include
         * OUT_PHONE_SCORE; gzedunet_answer and H use 2 and end at OUT_WORD_STRESS.
         */
        private static String buildServiceDefinition(String type) {
            if (type == null) type = "A";
            String st = "";
            if (type.equals("enstar")) {
                st = ("enstar,1,"
                        + "" + "IN_ACCENT#OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_PHONE_TEXT#OUT_PHONE_TIMESTAMP#OUT_PHONE_VOLUME#OUT_PHONE_ACCENT#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS#OUT_SENT_SYNTACTICAL_TEXT#OUT_SENT_SYNTACTICAL_ALL#OUT_SENT_SYNTACTICAL_PRO#OUT_SENT_SYNTACTICAL_FLU#OUT_SENT_SYNTACTICAL_INT#OUT_SENT_KEYWORDS_TEXT#OUT_SENT_KEYWORDS_ALL#OUT_SENT_KEYWORDS_SCORE#OUT_SENT_KEYWORDS_INT#OUT_SENT_KEYWORDS_FLU");
            } else if (type.equals("B") || type.equals("E")) {
                // The name passed in is echoed, so B and E stay distinguishable even though their
                // fields match.
                st = ("" + type + ",1,"
                        + "" + "OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_PHONE_TEXT#OUT_PHONE_TIMESTAMP#OUT_PHONE_VOLUME#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS#OUT_SENT_SYNTACTICAL_TEXT#OUT_SENT_SYNTACTICAL_ALL#OUT_SENT_SYNTACTICAL_PRO#OUT_SENT_SYNTACTICAL_FLU#OUT_SENT_SYNTACTICAL_INT#OUT_SENT_KEYWORDS_TEXT#OUT_SENT_KEYWORDS_ALL#OUT_SENT_KEYWORDS_SCORE#OUT_SENT_KEYWORDS_INT#OUT_SENT_KEYWORDS_FLU");
            } else if (type.equals("C")) {
                st = ("" + type + ",1,"
                        + "" + "OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS" +
                        "#OUT_SENT_SYNTACTICAL_TEXT#OUT_SENT_SYNTACTICAL_ALL#OUT_SENT_SYNTACTICAL_PRO#OUT_SENT_SYNTACTICAL_FLU#OUT_SENT_SYNTACTICAL_INT#OUT_SENT_KEYWORDS_TEXT#OUT_SENT_KEYWORDS_ALL#OUT_SENT_KEYWORDS_SCORE#OUT_SENT_KEYWORDS_INT#OUT_SENT_KEYWORDS_FLU#OUT_TOTAL_SCORE");
            } else if (type.equals("D")) {
                st = ("" + type + ",0,"
                        + "" + "OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_PHONE_TEXT#OUT_PHONE_TIMESTAMP#OUT_PHONE_VOLUME#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS#OUT_SENT_SYNTACTICAL_TEXT#OUT_SENT_SYNTACTICAL_ALL#OUT_SENT_SYNTACTICAL_PRO#OUT_SENT_SYNTACTICAL_FLU#OUT_SENT_SYNTACTICAL_INT#OUT_SENT_KEYWORDS_TEXT#OUT_SENT_KEYWORDS_ALL#OUT_SENT_KEYWORDS_SCORE#OUT_SENT_KEYWORDS_INT#OUT_SENT_KEYWORDS_FLU#OUT_PHONE_SCORE");
            } else if (type.equals("gzedunet") || type.equals("G")) {
                st = ("" + type + ",1,"
                        + "" + "OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_PHONE_TEXT#OUT_PHONE_TIMESTAMP#OUT_PHONE_SCORE#OUT_PHONE_VOLUME#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS#OUT_SENT_SYNTACTICAL_TEXT#OUT_SENT_SYNTACTICAL_ALL#OUT_SENT_SYNTACTICAL_PRO#OUT_SENT_SYNTACTICAL_FLU#OUT_SENT_SYNTACTICAL_INT#OUT_SENT_KEYWORDS_TEXT#OUT_SENT_KEYWORDS_ALL#OUT_SENT_KEYWORDS_SCORE#OUT_SENT_KEYWORDS_INT#OUT_SENT_KEYWORDS_FLU");
            } else if (type.equals("gzedunet_answer") || type.equals("H")) {
                st = ("" + type + ",2,"
                        + "" + "OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_PHONE_TEXT#OUT_PHONE_TIMESTAMP#OUT_PHONE_SCORE#OUT_PHONE_VOLUME#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS");
            } else {

                // Every other name, whether A or unknown, produces the A definition, so an
                // unrecognized name is replaced rather than passed through.
                st = ("A,0,"
                        + "" + "OUT_SENT_REF_TEXT#OUT_SENT_ASR_TEXT#OUT_SENT_TIMESTAMP#OUT_SENT_SCORE#OUT_WORD_TEXT#OUT_WORD_CLASS#OUT_WORD_TIMESTAMP#OUT_WORD_SCORE#OUT_WORD_VOLUME#OUT_SENT_FLUENCY#OUT_SENT_INTEGRITY#OUT_SENT_PRONUNCIATION#OUT_WORD_STRESS#OUT_SENT_SYNTACTICAL_TEXT#OUT_SENT_SYNTACTICAL_ALL#OUT_SENT_SYNTACTICAL_PRO#OUT_SENT_SYNTACTICAL_FLU#OUT_SENT_SYNTACTICAL_INT#OUT_SENT_KEYWORDS_TEXT#OUT_SENT_KEYWORDS_ALL#OUT_SENT_KEYWORDS_SCORE#OUT_SENT_KEYWORDS_INT#OUT_SENT_KEYWORDS_FLU");
            }
            return st;
        }

        public int getConnectTimeout() {
            return timeoutMs;
        }

        public InputStream getVoiceSourceConfig() {
            return audioStream;
        }

        /**
         * Reports enableOutput, which is true unless setEnableOutput(false) is called.
         */
        public boolean isVolumeEnabled() {
            return enableOutput;
        }
    }
}
