/*
 * Lists the topics of one subject as rows from R.layout.topic_list_item, each in a
 * TopicViewHolder. A tap goes to TopicClickListener. It uses this adapter's subject, topic list
 * and database to load that topic's tests into the tests field and open the test list.
 */
package com.dorterix.institute.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterix.institute.DatabaseHelper;
import com.dorterix.institute.R;
import com.dorterix.institute.model.TestItem;
import com.dorterix.institute.model.Topic;

import java.util.List;

import static com.dorterix.institute.network.AppUtils.isNotEmpty;

public final class TopicAdapter extends RecyclerView.Adapter {
    final Activity activity;
    final DatabaseHelper database;
    String subject;
    List<Topic> topicItems;
    /**
     * TopicClickListener fills this from the database on each tap; the adapter itself only stores
     * it.
     */
    List<TestItem> tests;

    public TopicAdapter(Activity activity, List<Topic> items, String subject) {
        topicItems = items;
        this.activity = activity;
        this.subject = subject;
        database = DatabaseHelper.getInstance(activity);
    }

    @Override
    public final int getItemCount() {
        return isNotEmpty(topicItems) ? topicItems.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_list_item, parent, false);
        return new TopicViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicViewHolder viewHolder = (TopicViewHolder) holder;
        Topic topic = topicItems.get(position);

        viewHolder.topicNameView.setText(topic.name);

        // Each bind leaves the progress bar hidden, ending INVISIBLE so it keeps its space, and
        // the download icon visible.
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
        viewHolder.progressBar.setVisibility(View.INVISIBLE);

        viewHolder.topicLayout.setOnClickListener(new TopicClickListener(this, position));

    }
}
