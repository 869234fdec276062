/*
 * Asks for confirmation before submitting. No goes to CancelSubmitListener, which does nothing,
 * and Yes goes to ConfirmSubmitListener, which submits the exercise.
 */
package com.dorterix.institute;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
    final Excercise excercise;

    SubmitClickListener(Excercise exercise) {
        this.excercise = exercise;
    }

    @Override
    public final void onClick(View view) {
        new AlertDialog.Builder(excercise.activity).setTitle("Are you sure to submit ?").setNegativeButton("No", new CancelSubmitListener(this)).setPositiveButton("Yes", new ConfirmSubmitListener(this)).show();
    }
}
