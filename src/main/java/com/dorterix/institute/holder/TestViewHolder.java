/*
 * Caches the views of one test or practice row, so an adapter binding many rows reuses them
 * instead of searching the layout on every bind.
 */
package com.dorterix.institute.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterix.institute.R;
import com.dorterix.institute.layout.ProgressBarCircularIndeterminate;

/**
 * Holds the views of one test or practice row.
 */
public class TestViewHolder extends RecyclerView.ViewHolder {
    /**
     * The class is not final, so a subclass can add its own views beside these.
     */
    public TextView titleView;
    public TextView topicView;
    public TextView durationView;
    public TextView typeView;
    public TextView questionCountView;
    public TextView completedView;
    public TextView difficultyView;
    public ProgressBarCircularIndeterminate progressBar;
    public ImageView statusIcon;
    public RelativeLayout itemLayout;

    /**
     * The casts fix the layout's contract: progress_bar must be a
     * ProgressBarCircularIndeterminate, test_lay a RelativeLayout and the text ids TextViews, or
     * construction throws ClassCastException; a missing id leaves its field null.
     */
    public TestViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.test_name_tv);
        topicView = (TextView) itemView.findViewById(R.id.topic_tv);
        durationView = (TextView) itemView.findViewById(R.id.duration_tv);
        typeView = (TextView) itemView.findViewById(R.id.type_tv);
        questionCountView = (TextView) itemView.findViewById(R.id.question_count_tv);
        completedView = (TextView) itemView.findViewById(R.id.completed_tv);
        difficultyView = (TextView) itemView.findViewById(R.id.difficulty_tv);
        progressBar = (ProgressBarCircularIndeterminate) itemView.findViewById(R.id.progress_bar);
        statusIcon = (ImageView) itemView.findViewById(R.id.status_iv);
        itemLayout = (RelativeLayout) itemView.findViewById(R.id.test_lay);
    }
}
