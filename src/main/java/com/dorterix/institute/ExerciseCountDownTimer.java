/*
 * Counts down the exercise time in one-second ticks, showing the time left when a view is given
 * and copying it into the static Excercise.durationMillis that question timing reads. At zero it
 * submits the test and switches the button to SUMMARY, as a confirmed submit does.
 */
package com.dorterix.institute;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.dorterix.institute.network.AppUtils;

final class ExerciseCountDownTimer extends CountDownTimer {
    final TextView timerView;
    final Excercise exercise;

    ExerciseCountDownTimer(Excercise exercise, long millisInFuture, TextView timerView) {
        super(millisInFuture, 1000);
        this.exercise = exercise;
        this.timerView = timerView;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (timerView != null) {
            timerView.setText(AppUtils.formatDuration(millisUntilFinished));
        }
        Excercise.durationMillis = millisUntilFinished;
    }

    @Override
    public final void onFinish() {
        exercise.submitTest();
        exercise.submitButton.setText("SUMMARY");
        exercise.submitButton.setOnClickListener(exercise.summaryClickListener);
    }
}
