/*
 * Reports a recording's finished result string or an integer error code; DubFragment parses the
 * string as a SectionResult.
 */
package com.js.teacher.platform.base.activity.english.book.listener;

public interface RecordListener {

    void onRecordFinished(int ret, int total, String url);

    void onRecordError(int error, int total, int position);

}
