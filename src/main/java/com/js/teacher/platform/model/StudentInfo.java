/*
 * Holds a student's id, avatar, name, score, grade, comment, stamp and a selected flag. Each
 * string field starts with a fixed literal instead of null, and grade, comment and stamp have
 * setters but no getters here.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

public class StudentInfo implements Serializable {

    /**
     * Until a setter runs, each getter returns its literal, for example getStudentName gives
     * "student_name", so a null check will not detect an unset field.
     */
    private String studentId = "student_id";
    private String studentAvatar = "student_avatar";
    private String studentName = "student_name";
    private String studentScore = "student_score";
    private String grade = "grade";
    private String comment = "comment";
    private String stamp = "stamp";
    /**
     * selected starts false and changes only through setSelected.
     */
    private boolean selected = false;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getStudentAvatar() {
        return studentAvatar;
    }

    public void setStudentAvatar(String studentAvatar) {
        this.studentAvatar = studentAvatar;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentScore() {
        return studentScore;
    }

    public void setStudentScore(String studentScore) {
        this.studentScore = studentScore;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }
}
