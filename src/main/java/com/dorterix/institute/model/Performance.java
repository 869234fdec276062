/*
 * Holds the result of one test or practice attempt. The correct, incorrect and unattempted counts
 * are ints, while accuracy, time taken, full score and the answer array stay strings.
 * testOrPracticeId links the result to a test or practice, and syncStatus carries the row's sync
 * state.
 */
package com.dorterix.institute.model;

/**
 * One Performance row; fields and constructor follow the table's columns in order. id is the
 * local row id (-1 before insert), performanceId the server's.
 */
public final class Performance {
    public int id, performanceId;
    public String batch;
    public int testOrPracticeId, correct, incorrect, unattempted;
    public String studyMode, rollNumber, answerArray, accuracy, timeTaken, syncStatus, fullScore;

    /**
     * Fourteen positional arguments with many adjacent Strings: swapping two still compiles, so
     * callers must follow this order exactly.
     */
    public Performance(int id, int performanceId, String batch, int testOrPracticeId, int correct, int incorrect, int unattempted, String studyMode, String rollNumber, String answerArray, String accuracy, String timeTaken, String syncStatus, String fullScore) {
        this.id = id;
        this.performanceId = performanceId;
        this.batch = batch;
        this.testOrPracticeId = testOrPracticeId;
        this.correct = correct;
        this.incorrect = incorrect;
        this.unattempted = unattempted;
        this.studyMode = studyMode;
        this.rollNumber = rollNumber;
        this.answerArray = answerArray;
        this.accuracy = accuracy;
        this.timeTaken = timeTaken;
        this.syncStatus = syncStatus;
        this.fullScore = fullScore;
    }
}
