package com.dorterix.institute;

import android.support.v4.app.Fragment;
import android.support.v4.app.ak;

import com.dorterix.institute.model.QuestionData;
import com.dorterix.institute.quiz.QuestionFragment;

import java.util.Collections;
import java.util.List;

public final class QuestionPagerAdapter extends ak {
    final Excercise exercise;

    public QuestionPagerAdapter(Excercise exercise, android.support.v4.app.z fm) {
        super(fm);
        this.exercise = exercise;
    }


    @Override
    public final Fragment a(int i) {
        // Builds the page for topic i of the current subject. The fragment shares the exercise's
        // question map and answer handler.
        List<String> qList = exercise.topicsMap.get(exercise.currentSubject);
        QuestionFragment qf = new QuestionFragment();
        qf.testOrPracticeId = exercise.testOrPracticeId;
        qf.subjectName = exercise.currentSubject;
        qf.topicName = qList.get(i);
        // The key is the subject name joined directly to the topic name. For example, "Physics"
        // and "Optics" give "PhysicsOptics".
        List<QuestionData> questionDataList = exercise.questionsMap.get(exercise.currentSubject + qList.get(i));
        // Sorts the shared list in place by QuestionData's natural order.
        Collections.sort(questionDataList);
        qf.questions = questionDataList;
        qf.questionDetailsMap = exercise.questionDetailsMap;
        qf.selectedIndex = i;
        qf.submitted = exercise.submitted;
        qf.answerHandler = exercise.answerHandler;
        // Page 0 marks where question timing starts. Its list must be non-empty, or get(0) throws.
        if (i == 0) {
            exercise.currentQuestionId = questionDataList.get(0).questionId;
            exercise.questionStartMillis = Excercise.millisRemaining;
        }
        return qf;
    }

    @Override
    public final int c() {
        return exercise.topicCount;
    }
}
