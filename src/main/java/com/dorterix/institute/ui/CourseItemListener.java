/*
 * Click handler for one course row; it builds the login intent from the Section it was given and
 * from the owning adapter's activity and flag.
 */
package com.dorterix.institute.ui;

import android.content.Intent;
import android.view.View;

import com.dorterix.institute.LoginActivity;
import com.dorterix.institute.model.Section;

/**
 * Opens the login screen for the course's batch (Section.title), passing the change-course flag on.
 */
final class CourseItemListener implements View.OnClickListener {
    final CourseAdapter adapter;
    final Section course;

    CourseItemListener(CourseAdapter adapter, Section course) {
        this.adapter = adapter;
        this.course = course;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(adapter.activity, LoginActivity.class);
        intent.putExtra("batch", course.title);
        // Put as a boolean extra, so the receiving side reads it with getBooleanExtra.
        intent.putExtra("CHANGE_COURSE", adapter.changeCourse);
        adapter.activity.startActivity(intent);
    }
}
