/*
 * Serializable holder of an integer start and end with no check between them, so end may be less
 * than start.
 */
package com.js.teacher.platform.base.activity.english.book.result;

import java.io.Serializable;

public class PositionRange implements Serializable {
    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
