/*
 * One answer choice with its text, correctness and whether the user selected it. Options order by
 * sequence, which QuestionModel sorts on before selectOptions maps sequence n to list index n-1.
 */
package com.dorterix.institute.model;

import java.io.Serializable;

public final class AnswerOption implements Serializable, Comparable {
    public int sequence;
    public String text;
    public boolean isCorrect = false;
    public boolean selected = false;

    public AnswerOption(int sequence, boolean isCorrect, String text) {
        this.sequence = sequence;
        this.isCorrect = isCorrect;
        this.text = text;
    }

    @Override
    public final int compareTo(Object answerOption) {
        return this.sequence - ((AnswerOption) answerOption).sequence;
    }
}
