package com.dorterix.institute;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class ExerciseItemClickListener implements AdapterView.OnItemClickListener {
    final Excercise excercise;

    ExerciseItemClickListener(Excercise exercise) {
        this.excercise = exercise;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Books the time on the question being left, as submitTest does, before page 0 resets the timing.
        excercise.onItemSelected(excercise.currentIndex);
        // position indexes subjects. subjectTopics must hold a list for that subject, or size()
        // throws NullPointerException.
        excercise.currentSubject = excercise.subjects[position];
        List<String> qList = excercise.subjectTopics.get(excercise.subjects[position]);
        excercise.topicCount = qList.size();
        // A new adapter per subject makes the pager rebuild its pages for the new topic set.
        excercise.pagerAdapter = new QuestionPagerAdapter(excercise, excercise.getSupportFragmentManager());
        excercise.viewPager.setAdapter(excercise.pagerAdapter);
        excercise.pagerAdapter.notifyDataSetChanged();
        excercise.tabLayout.removeAllTabs();
        // Tabs are rebuilt in list order, so tab index matches the pager page index.
        for (int i = 0; i < excercise.topicCount; i++) {
            excercise.tabLayout.addTab(excercise.tabLayout.newTab().setText(qList.get(i)));
        }
        // With a single topic the tab strip is hidden, and with two or more it is shown again.
        if (excercise.topicCount < 2) {
            excercise.tabLayout.setVisibility(View.GONE);
        } else {
            excercise.tabLayout.setVisibility(View.VISIBLE);
        }
        excercise.drawerLayout.closeDrawer(Gravity.LEFT);
    }
}
