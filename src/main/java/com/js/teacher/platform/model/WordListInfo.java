/*
 * Serializable word entry holding the word, its id, a star value and audio and image strings, all
 * kept as given with no parsing or checks.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 单词
 */
public class WordListInfo implements Serializable {
    private String word;
    private String wordId;
    private String wordStar;
    private String wordAudio;
    private String wordImg;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public void setWordStar(String wordStar) {
        this.wordStar = wordStar;
    }

    public String getWordAudio() {
        return wordAudio;
    }

    public void setWordAudio(String wordAudio) {
        this.wordAudio = wordAudio;
    }

    public String getWordImg() {
        return wordImg;
    }

    public void setWordImg(String wordImg) {
        this.wordImg = wordImg;
    }

    /**
     * Alias of getWord, so code that asks for a title shows the word itself, and setWord changes
     * both.
     */
    public String getTitle() {
        return word;
    }
}
