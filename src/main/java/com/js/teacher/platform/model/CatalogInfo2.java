/*
 * Groups a catalog title with its ChapterInfo4 chapters; the list is stored and returned by
 * reference, so edits made through getChapters() change this object.
 */
package com.js.teacher.platform.model;

import java.util.ArrayList;

/**
 * Description: 目录
 */
public class CatalogInfo2 {

    private String title;
    private ArrayList<ChapterInfo4> chapters;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChapters(ArrayList<ChapterInfo4> chapters) {
        this.chapters = chapters;
    }

    public ArrayList<ChapterInfo4> getChapters() {
        return chapters;
    }
}
