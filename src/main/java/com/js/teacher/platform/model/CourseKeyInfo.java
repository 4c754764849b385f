/*
 * Describes a course entry by id, title, cover, subject, course, sort value and remark, all
 * strings. Its equals treats two entries as the same when their courseId and subjectId match,
 * ignoring every other field.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

public class CourseKeyInfo implements Serializable {

    private String id;
    private String title;
    private String cover;
    private String subjectId;
    /**
     * Has a setter but no getter; inside this class it is read only by equals.
     */
    private String courseId;
    private String sortValue;
    private String remark;

    public String getId() {
        return id;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getSortValue() {
        return sortValue;
    }

    @Override
    public boolean equals(Object obj) {
        // Any object that is not a CourseKeyInfo, including null, fails the instanceof test and
        // yields false.
        if (!(obj instanceof CourseKeyInfo)) {
            return false;
        }
        CourseKeyInfo courseKeyInfo = (CourseKeyInfo)obj;
        boolean flag;
        // Each id is compared null-safely: two nulls match, while a null and a non-null do not.
        // Example: courseId "a" and "a" with subjectId null and null is equal; "a" and "a" with
        // subjectId "1" and "2" is not.
        flag = (this.courseId == null ? courseKeyInfo.courseId == null : this.courseId.equals(courseKeyInfo.courseId))
                && (this.subjectId == null ? courseKeyInfo.subjectId == null : this.subjectId.equals(courseKeyInfo.subjectId));

        return flag;

    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSortValue(String sortValue) {
        this.sortValue = sortValue;
    }

}
