package com.dorterix.institute.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorterix.institute.R;

/**
 * A course row: its name and description.
 */
final class CourseViewHolder extends RecyclerView.ViewHolder {
    public View view;
    public TextView nameView;
    public TextView descriptionView;

    public CourseViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        nameView = (TextView) itemView.findViewById(R.id.course_name_tv);
        descriptionView = (TextView) itemView.findViewById(R.id.course_description_tv);
    }
}
