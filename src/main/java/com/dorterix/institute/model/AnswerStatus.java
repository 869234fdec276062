/*
 * Integer constants for a question's answer state, numbered 0 to 6 so they can be stored and
 * compared as plain ints; the private constructor prevents instances.
 */
package com.dorterix.institute.model;

/**
 * The states QuestionModel.state takes. INITIAL is the state before the first update; the
 * REVEALED states are those with the answers shown.
 */
public final class AnswerStatus {
    public static final int INITIAL = 0;
    public static final int NOT_ATTEMPTED = 1;
    public static final int ATTEMPTED = 2;
    public static final int CORRECT = 3;
    public static final int INCORRECT = 4;
    public static final int REVEALED_NOT_ATTEMPTED = 5;
    public static final int REVEALED_ATTEMPTED = 6;

    private AnswerStatus() {
    }
}
