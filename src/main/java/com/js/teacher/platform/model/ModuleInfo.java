/*
 * Serializable module holding a name, code, description and its LessonInfo list, so a module and
 * its lessons serialize together.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ModuleInfo implements Serializable{
    private String name;
    private String description;
    /**
     * Null until setLessons is called. The getter hands out the stored list, so edits through it
     * change this module.
     */
    private ArrayList<LessonInfo> lessons;
    private String code;

    public String getName() {
        return name;
    }

    public void setLessons(ArrayList<LessonInfo> lessons) {
        this.lessons = lessons;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<LessonInfo> getLessons() {
        return lessons;
    }
}
