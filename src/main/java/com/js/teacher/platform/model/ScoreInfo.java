/*
 * Serializable score row: an id, a name, a code, a float score and a checked flag.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

/**
 * 学生成绩
 */
public class ScoreInfo implements Serializable {
    private String id;
    private String name;
    private String code;
    /**
     * float keeps fractional scores; it defaults to 0.0 when setScore is never called.
     */
    private float score;
    /**
     * checked defaults to false and changes only through setChecked.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * Last value passed to setChecked.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
