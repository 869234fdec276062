/*
 * Handles the Yes button of the submit confirmation. It submits the exercise, relabels the submit
 * button SUMMARY and gives it the summary listener, so a second press opens the summary instead of
 * submitting again.
 */
package com.dorterix.institute;

import android.content.DialogInterface;

final class ConfirmSubmitListener implements DialogInterface.OnClickListener {
    final SubmitClickListener outerListener;

    ConfirmSubmitListener(SubmitClickListener submitClickListener) {
        this.outerListener = submitClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        outerListener.excercise.submitTest();
        outerListener.excercise.submitButton.setText("SUMMARY");
        outerListener.excercise.submitButton.setOnClickListener(outerListener.excercise.summaryClickListener);
    }
}
