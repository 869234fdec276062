/*
 * Supplies one question page per topic of the exercise's current subject, reading topics, grouped
 * questions and answers from shared Excercise fields. Those fields must be filled before the
 * adapter is set. getCount returns topicCount, which has to equal the size of the current
 * subject's topic list.
 */
package com.dorterix.institute;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorterix.institute.model.QuestionData;
import com.dorterix.institute.quiz.QuestionFragment;

import java.util.Collections;
import java.util.List;

public final class QuestionPagerAdapter extends FragmentStatePagerAdapter {
    final Excercise exercise;

    public QuestionPagerAdapter(Excercise exercise, FragmentManager fm) {
        super(fm);
        this.exercise = exercise;
    }


    @Override
    public final Fragment getItem(int i) {
        List<String> qList = exercise.subjectTopics.get(exercise.currentSubject);
        QuestionFragment qf = new QuestionFragment();
        qf.testOrPracticeId = exercise.testId;
        qf.subjectName = exercise.currentSubject;
        qf.topicName = qList.get(i);
        // Questions are keyed by subject and topic joined with nothing between, so subject
        // "Physics" with topic "Optics" looks up "PhysicsOptics". The list is sorted in place by
        // its natural order.
        List<QuestionData> questionDataList = exercise.groupedQuestions.get(exercise.currentSubject + qList.get(i));
        Collections.sort(questionDataList);
        qf.questions = questionDataList;
        qf.questionDetailsMap = exercise.answers;
        qf.selectedIndex = i;
        qf.submitted = exercise.submitted;
        qf.answerHandler = exercise.callback;
        // Building page 0 sets the current question to its first one and starts timing it from the
        // time remaining now.
        if (i == 0) {
            exercise.currentIndex = questionDataList.get(0).sequence;
            exercise.questionStartTime = Excercise.durationMillis;
        }
        return qf;
    }

    @Override
    public final int getCount() {
        return exercise.topicCount;
    }
}
