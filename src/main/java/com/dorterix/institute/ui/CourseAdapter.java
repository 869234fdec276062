/*
 * Backs the course chooser: each Section in the list becomes a row inflated from item_notification
 * and held in a NotificationViewHolder. Each row gets a click listener carrying that Section and
 * this adapter. The listener reads activity and changeCourse from this adapter, which is why those
 * fields are package-visible.
 */
package com.dorterix.institute.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterix.institute.R;
import com.dorterix.institute.model.Section;

import java.util.List;

/**
 * Lists courses, one row per Section, in the same two-line row as the notifications. A row opens
 * the login screen for that course's batch.
 */
public class CourseAdapter extends RecyclerView.Adapter {
    final List<Section> courses;
    final Activity activity;
    /**
     * Passed on unchanged to the login screen as the CHANGE_COURSE extra.
     */
    final boolean changeCourse;

    public CourseAdapter(List<Section> courses, Activity activity, boolean changeCourse) {
        this.courses = courses;
        this.activity = activity;
        this.changeCourse = changeCourse;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
        Section course = courses.get(position);
        // key is the course name and code its description.
        viewHolder.titleView.setText(course.key);
        viewHolder.descriptionView.setText(course.code);
        // A new listener on every bind, so a recycled row opens the course it now shows, not the
        // one it first held.
        viewHolder.view.setOnClickListener(new CourseItemListener(this, course));
    }
}
