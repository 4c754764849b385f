/*
 * Carries one book entry for a list: a title, a resrangeId, a book ID, a resource type and a
 * hasResource marker. Every field is a String that starts null and is filled only by its setter,
 * and toString prints all five.
 */
package com.js.teacher.platform.model;

import java.io.Serializable;

public class BookListInfo implements Serializable {

    private String bookTitle;//书名
    private String resrangeId;
    private String bookId;//书籍ID
    private String resourceType;//资源类型
    /**
     * Kept as text rather than a boolean, so any check against it is a string comparison.
     */
    private String hasResource;//是否有资源


    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getResrangeId() {
        return resrangeId;
    }

    public void setResrangeId(String resrangeId) {
        this.resrangeId = resrangeId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setHasResource(String hasResource) {
        this.hasResource = hasResource;
    }

    @Override
    public String toString() {
        // Labels use m-prefixed keys such as mStrBookTitle instead of the field names, and a field
        // that was never set prints as null.
        return "BookListInfo{" +
                "mStrBookTitle='" + bookTitle + '\'' +
                ", mStrResrangeId='" + resrangeId + '\'' +
                ", mStrBookId='" + bookId + '\'' +
                ", mStrResourceType='" + resourceType + '\'' +
                ", mStrHasResource='" + hasResource + '\'' +
                '}';
    }
}
