/*
 * Serializable record of a recording id, sample text, user text and a float duration, filled
 * through setters; the class declares no getters and does no validation.
 */
package com.js.teacher.platform.base.activity.english.book.result;

import java.io.Serializable;

public class UnitInfo implements Serializable {

    private String recordId, sampleText, userText;
    private float duration;

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setSampleText(String sampleText) {
        this.sampleText = sampleText;
    }

    public void setUserText(String userText) {
        this.userText = userText;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

}
