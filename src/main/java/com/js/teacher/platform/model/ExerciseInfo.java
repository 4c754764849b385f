/*
 * Serializable exercise record holding an id, name, content, a count, a score and a completed
 * flag.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

public class ExerciseInfo implements Serializable{
    private String id;
    private String name;
    private String content;
    private int count;
    /**
     * score is set to 0 explicitly and count is 0 implicitly, while completed starts false.
     * Neither setScore nor setCount rejects any int, negatives included.
     */
    private int score = 0;
    private boolean completed;

    public String getId() {
        return id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getName() {
        return name;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    public int getScore() {
        return score;
    }

    public boolean isCompleted() {
        return completed;
    }
}
