/*
 * Describes one test or practice for listing and opening it. Most values, even duration,
 * percentCompleted and downloaded, are kept as strings; only the row id and the question count are
 * ints.
 */
package com.dorterix.institute.model;

/**
 * One TestOrPractice row; fields and constructor follow the table's columns in order.
 * numericId is the local row id, -1 for a test not read from the table.
 */
public final class TestItem {
    /**
     * testOrPracticeId, a string, is a separate identifier from this int row id.
     */
    public int numericId;
    public String testOrPracticeId, batch, section, subSection, duration, subject, subTopic, topic,
        packageCodes, percentCompleted, timeStamp;
    public int numberOfQuestion;
    public String difficultyLevel, lectureStatus, downloaded;

    /**
     * Sixteen positional arguments, thirteen of them Strings, so a swapped pair still compiles;
     * keep the column order.
     */
    public TestItem(int numericId, String testOrPracticeId, String batch, String section, String subSection, String duration, String subject, String subTopic, String topic, String packageCodes, String percentCompleted, String timeStamp, int numberOfQuestion, String difficultyLevel, String lectureStatus, String downloaded) {
        this.numericId = numericId;
        this.testOrPracticeId = testOrPracticeId;
        this.batch = batch;
        this.section = section;
        this.subSection = subSection;
        this.duration = duration;
        this.subject = subject;
        this.subTopic = subTopic;
        this.topic = topic;
        this.packageCodes = packageCodes;
        this.percentCompleted = percentCompleted;
        this.timeStamp = timeStamp;
        this.numberOfQuestion = numberOfQuestion;
        this.difficultyLevel = difficultyLevel;
        this.lectureStatus = lectureStatus;
        this.downloaded = downloaded;
    }
}
