/*
 * Serializable record of one question's content and scoring fields. Its options are kept as raw
 * JSON text that QuestionModel parses. Instances sort by sequence alone and return -1, 0 or 1, so
 * two questions with the same sequence compare as equal whatever their ids.
 */
package com.dorterix.institute.model;

import java.io.Serializable;

public final class QuestionData implements Serializable, Comparable {
    public int questionId, testId, sequence, difficulty, marks;
    public String
        imageUrl, explanation, hint, passage,
        solution, tags, optionsJson, section,
        answerKey, answerText, language, mediaUrl;

    /**
     * All fields are positional and many are Strings, so swapped arguments still compile and
     * silently land in the wrong field.
     */
    public QuestionData(int questionId, int testId, int sequence, String imageUrl, String explanation, String hint, String passage, String solution, String tags, String optionsJson, String section, String answerKey, String answerText, String language, String mediaUrl, int difficulty, int marks) {
        this.questionId = questionId;
        this.testId = testId;
        this.sequence = sequence;
        this.imageUrl = imageUrl;
        this.explanation = explanation;
        this.hint = hint;
        this.passage = passage;
        this.solution = solution;
        this.tags = tags;
        this.optionsJson = optionsJson;
        this.section = section;
        this.answerKey = answerKey;
        this.answerText = answerText;
        this.language = language;
        this.mediaUrl = mediaUrl;
        this.difficulty = difficulty;
        this.marks = marks;
    }

    @Override
    public final int compareTo(Object obj) {
        QuestionData qData = (QuestionData) obj;

        if (this.sequence > qData.sequence)
            return 1;
        else if (this.sequence < qData.sequence)
            return -1;

        return 0;
    }
}
