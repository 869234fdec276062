/*
 * Plain holder for one notice: every field is public and mutable, and each is set from the
 * constructor's six arguments in the order given there.
 */
package com.dorterix.institute.model;

/**
 * One Notice row. Note the constructor takes rowId before studyMode, unlike the table.
 */
public final class Notice {
    public int id, noticeId, rowId;
    public String studyMode, syncStatus, message;

    public Notice(int id, int noticeId, int rowId, String studyMode, String syncStatus, String message) {
        this.id = id;
        this.noticeId = noticeId;
        this.rowId = rowId;
        this.studyMode = studyMode;
        this.syncStatus = syncStatus;
        this.message = message;
    }
}
