/*
 * Opens the report screen for a finished exercise. It passes the attempted count (correct plus
 * wrong), the correct count, the score as accuracy, the answer map, the test id and the time
 * limit, then finishes the exercise.
 */
package com.dorterix.institute;

import android.content.Intent;
import android.view.View;

final class ReportClickListener implements View.OnClickListener {
    final Excercise excercise;

    ReportClickListener(Excercise exercise) {
        this.excercise = exercise;
    }

    @Override
    public final void onClick(View view) {
        Intent reportIntent = new Intent(excercise.activity, ReportActivity.class);
        reportIntent.putExtra("ATTEMPTED_COUNT", excercise.correctCount + excercise.wrongCount);
        reportIntent.putExtra("CORRECT_COUNT", excercise.correctCount);
        reportIntent.putExtra("accuracy", excercise.score);
        reportIntent.putExtra("quesIdQuesDetailsHashMap", excercise.answers);
        reportIntent.putExtra("testOrPracticeId", excercise.testId);
        reportIntent.putExtra("duration", excercise.timeLimitMillis);
        excercise.startActivity(reportIntent);
        excercise.finish();
    }
}
