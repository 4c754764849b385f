/*
 * Names a score category and holds its ScoreItemInfo entries; the name can be set but has no
 * getter here, and the list is stored by reference.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ScoreCategoryInfo implements Serializable {

    private String categoryName;

    private ArrayList<ScoreItemInfo> scoreItems;


    public ArrayList<ScoreItemInfo> getScoreItems() {
        return scoreItems;
    }

    public void setScoreItems(ArrayList<ScoreItemInfo> scoreItems) {
        this.scoreItems = scoreItems;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
