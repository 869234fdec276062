/*
 * Binds TestItem entries to rows from R.layout.row_test_or_practice, held by TestViewHolder. Each
 * bind labels the row TEST or PRACTICE from its duration and fills in its counts and difficulty.
 * It then sets the status icon to a lock or a download icon from hasPackageCode and the downloaded
 * flag. The fields are package-private so TestItemClickListener and QuestionFetchCallback share
 * this activity, list and database.
 */
package com.dorterix.institute.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterix.institute.DatabaseHelper;
import com.dorterix.institute.R;
import com.dorterix.institute.holder.TestViewHolder;
import com.dorterix.institute.model.QuestionData;
import com.dorterix.institute.model.TestItem;

import java.util.List;

import static com.dorterix.institute.network.AppUtils.hasPackageCode;
import static com.dorterix.institute.network.AppUtils.isNotEmpty;
import static com.dorterix.institute.network.AppUtils.toTitleCase;

public final class TestListAdapter extends RecyclerView.Adapter {
    /**
     * Obtained from DatabaseHelper.getInstance. TestItemClickListener looks up performances and
     * QuestionFetchCallback stores them through it.
     */
    DatabaseHelper database;
    Activity activity;
    /**
     * TestItemClickListener resets this to a new empty list before each question fetch; nothing in
     * this adapter reads it.
     */
    List<QuestionData> questions;
    List<TestItem> tests;

    public TestListAdapter(Activity activity, List<TestItem> tests) {
        this.activity = activity;
        this.tests = tests;
        database = DatabaseHelper.getInstance(activity);
    }

    @Override
    public final int getItemCount() {
        // A null list gives no rows.
        return tests != null ? tests.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.row_test_or_practice, parent, false);
        return new TestViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TestViewHolder viewHolder = (TestViewHolder) holder;
        TestItem test = tests.get(position);

        viewHolder.titleView.setText(test.subTopic);
        viewHolder.topicView.setText("Topic: " + test.topic);

        // A duration accepted by isNotEmpty and not "0" makes the row a test, so "45" shows
        // "Duration: 45 minutes". Otherwise the row is a practice and the duration view is hidden.
        if (isNotEmpty(test.duration) && !test.duration.equals("0")) {
            viewHolder.durationView.setVisibility(View.VISIBLE);
            viewHolder.durationView.setText("Duration: " + test.duration + " minutes");
            viewHolder.typeView.setText("TEST");
            viewHolder.typeView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_corner_red));
        } else {
            viewHolder.durationView.setVisibility(View.GONE);
            viewHolder.typeView.setText("PRACTICE");
            viewHolder.typeView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_corner_blue));
        }

        viewHolder.questionCountView.setText("Questions: " + test.numberOfQuestion);
        // percentCompleted is shown as is with a percent sign, so 40 gives "Completed: 40%".
        viewHolder.completedView.setText("Completed: " + test.percentCompleted + "%");
        viewHolder.difficultyView.setText("Difficulty: " + toTitleCase(test.difficultyLevel));

        // Spinner and icon are reset on every bind, so a recycled holder drops a spinner from an
        // earlier download. QuestionFetchCallback's notifyDataSetChanged relies on this to restore
        // the row.
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.statusIcon.setVisibility(View.VISIBLE);

        // A locked test gets the lock icon with no new color filter set. An unlocked one gets the
        // download icon, green when downloaded and black otherwise.
        if (!hasPackageCode(activity, test.packageCodes)) {
            viewHolder.statusIcon.setImageResource(R.drawable.lock);
        } else {
            viewHolder.statusIcon.setImageResource(R.drawable.file_download);
            if (isNotEmpty(test.downloaded) && test.downloaded.trim().equalsIgnoreCase("true"))
                viewHolder.statusIcon.setColorFilter(activity.getResources().getColor(R.color.gmail_green));
            else
                viewHolder.statusIcon.setColorFilter(activity.getResources().getColor(R.color.black));
        }

        // The listener captures this holder and position, which it and its download callback later
        // use to update this row.
        viewHolder.itemLayout.setOnClickListener(new TestItemClickListener(this, test, position, viewHolder));
    }

}
