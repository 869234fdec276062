/*
 * Wraps a QuestionData with parsed, sorted answer options and tracks the answer state shown for
 * it. The constructor parses optionsJson, sorts the options by sequence and computes the state.
 * selectOptions and setShowAnswers change the inputs and recompute the state through updateState,
 * which reports whether the state changed. getSelectedAnswers and getCorrectAnswers turn the
 * options back into comma-separated sequence lists, the same format selectOptions reads.
 */
package com.dorterix.institute.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorterix.institute.network.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class QuestionModel implements Serializable {
    public QuestionData data;
    /**
     * isMultiSelect can only be set after construction, so the constructor's updateState always
     * takes a single-select branch.
     */
    public boolean showAnswers, isMultiSelect = false;
    public long lastUpdated;
    public List<AnswerOption> options;
    public int state;

    public QuestionModel(QuestionData question) {
        // Underlying model
        this.data = question;
        this.showAnswers = false;
        this.lastUpdated = 0;
        // Replaced by the updateState call at the end of the constructor. No option starts
        // selected, so a new model ends in NOT_ATTEMPTED.
        this.state = AnswerStatus.INITIAL;

        // Clear the options
        this.options = new ArrayList<>();

        // Parse the options
        // optionsJson must parse to the list type read below, with "sequence", "correct" and
        // "text" in each item. Any other value makes getAsJsonArray throw out of the constructor.
        JsonArray options = new JsonParser().parse(question.optionsJson).getAsJsonArray();

        for (int idx = 0; idx < options.size(); ++idx) {
            JsonObject thisOption = options.get(idx).getAsJsonObject();
            AnswerOption opt = new AnswerOption(
                    thisOption.get("sequence").getAsInt(),
                    thisOption.get("correct").getAsBoolean(),
                    thisOption.get("text").getAsString());
            this.options.add(opt);
        }

        //Sort the options
        Collections.sort(this.options);
        updateState();
    }

    /**
     * Takes 1-based sequences, e.g. "1,3" selects list indexes 0 and 2. Blank parts are skipped,
     * indexes past the list are ignored and a non-numeric part throws NumberFormatException.
     * Selections only accumulate; none are cleared first.
     */
    public final void selectOptions(String selectedIds) {
        String[] idSeqArray = selectedIds.split(",");
        int i = 0;
        while (i < idSeqArray.length) {
            String seq = idSeqArray[i];

            if (AppUtils.isNotEmpty((Object) seq)) {
                int index = Integer.parseInt(seq) - 1;
                if (this.options.size() > index)
                    this.options.get(index).selected = true;
            }

            i++;
        }

        updateState();
    }

    public final void setShowAnswers(boolean showThem) {
        this.showAnswers = showThem;
        updateState();
    }

    /**
     * The multi-select check takes precedence over showAnswers, so revealed states arise only for
     * single-select questions.
     */
    public final boolean updateState() {
        int previousState;
        boolean change;

        // Save the state
        previousState = this.state;

        //Update the state map
        if (this.isMultiSelect) {
            // The state is INCORRECT if any selected option is wrong, CORRECT if all selected
            // options are correct, and NOT_ATTEMPTED if none is selected. For example, with
            // correct options {1,2}, selecting only 1 gives CORRECT.
            this.state = AnswerStatus.NOT_ATTEMPTED;
            change = false;
            boolean allMatch = true;
            for (AnswerOption option : this.options) {
                if (option.selected) {
                    change = true;
                    if (!(option.isCorrect && option.selected)) {
                        allMatch = false;
                        break;
                    }
                }
            }
            if (change) {
                if (allMatch)
                    this.state = AnswerStatus.CORRECT;
                else
                    this.state = AnswerStatus.INCORRECT;

            }
        } else if (this.showAnswers) {
            this.state = AnswerStatus.REVEALED_NOT_ATTEMPTED;
            int cnt = 0;
            while (cnt < this.options.size()) {
                if (this.options.get(cnt).selected) {
                    this.state = AnswerStatus.REVEALED_ATTEMPTED;
                    break;
                }
                cnt++;
            }
        } else {
            this.state = AnswerStatus.NOT_ATTEMPTED;
            int cnt = 0;
            while (cnt < this.options.size()) {
                if (this.options.get(cnt).selected) {
                    this.state = AnswerStatus.ATTEMPTED;
                    break;
                }
                cnt++;
            }
        }

        // Callers can use this result to refresh only when the state actually moved.
        return this.state != previousState;
    }

    public final String getSelectedAnswers() {
        String ans = "";
        int cnt = 0;
        while (cnt < this.options.size()) {
            AnswerOption opt = this.options.get(cnt);
            if (opt.selected) {
                // Only the first sequence goes in without a comma; e.g. selected sequences 2 and 4
                // give "2,4", and no selection gives an empty string.
                if (AppUtils.isNotEmpty((Object) ans))
                    ans = ans + "," + opt.sequence;
                else
                    ans = ans + opt.sequence;
            }
            cnt++;
        }
        return ans;
    }

    /**
     * Same joining as getSelectedAnswers, but over the correct options, in sorted sequence order.
     */
    public final String getCorrectAnswers() {
        String ans = "";
        int cnt = 0;
        while (cnt < this.options.size()) {
            AnswerOption opt = this.options.get(cnt);
            if (opt.isCorrect) {
                if (AppUtils.isNotEmpty((Object) ans))
                    ans = ans + "," + opt.sequence;
                else
                    ans = ans + opt.sequence;
            }
            cnt++;
        }
        return ans;
    }
}
