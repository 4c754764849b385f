/*
 * Serializable sentence record: the sentence text, its id, a star value and audio start and end
 * times, all kept as strings.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 句子
 */
public class SentencesListInfo implements Serializable {
    private String sentences;
    private String sentencesId;
    /**
     * The star value is kept as a string, not a number.
     */
    private String sentencesStar;
    /**
     * Both audio times are raw strings; callers must parse them before arithmetic, and nothing
     * here orders start before end.
     */
    private String audioStartTime;
    private String audioEndTime;

    public String getSentences() {
        return sentences;
    }

    public void setSentences(String sentences) {
        this.sentences = sentences;
    }

    public String getSentencesId() {
        return sentencesId;
    }

    public void setSentencesId(String sentencesId) {
        this.sentencesId = sentencesId;
    }

    public void setSentencesStar(String sentencesStar) {
        this.sentencesStar = sentencesStar;
    }

    public String getAudioStartTime() {
        return audioStartTime;
    }

    public void setAudioStartTime(String audioStartTime) {
        this.audioStartTime = audioStartTime;
    }

    public String getAudioEndTime() {
        return audioEndTime;
    }

    public void setAudioEndTime(String audioEndTime) {
        this.audioEndTime = audioEndTime;
    }
}
