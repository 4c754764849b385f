/*
 * Holds one scored entry as an id, a title and an int score; the score reads 0 until setScore is
 * called.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

public class ScoreItemInfo implements Serializable{

    private String id;
    private String title;
    private int score;


    public String getId() {
        return id;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getScore() {
        return score;
    }

}
