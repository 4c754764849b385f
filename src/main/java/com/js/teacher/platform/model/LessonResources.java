/*
 * Serializable bundle of five media address strings (audio, video, image, doc, pdf) and a list of
 * words, each held exactly as set.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 作业默认资源
 */
public class LessonResources implements Serializable {
    /**
     * Each of the five address fields is an independent nullable string; none is required and none
     * is checked for format.
     */
    private String audioUrl;
    private String videoUrl;
    private String imageUrl;
    private String docUrl;
    private String pdfUrl;
    private ArrayList<String> words;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    /**
     * Returns the stored list itself, so callers that add or remove words change this object; null
     * until setWords runs.
     */
    public ArrayList<String> getWords() {
        return words;
    }

    public void setWords(ArrayList<String> words) {
        this.words = words;
    }
}
