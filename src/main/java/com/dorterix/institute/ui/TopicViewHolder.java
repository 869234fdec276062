/*
 * Caches the views of one topic row, each looked up once by id when the holder is built, so
 * binding a row needs no further findViewById calls. The TopicAdapter that created the holder is
 * kept alongside.
 */
package com.dorterix.institute.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterix.institute.R;
import com.dorterix.institute.layout.ProgressBarCircularIndeterminate;

public final class TopicViewHolder extends RecyclerView.ViewHolder {
    final TopicAdapter adapter;
    public RelativeLayout topicLayout;
    public ImageView downloadIcon;
    public ProgressBarCircularIndeterminate progressBar;
    public TextView topicNameView;

    public TopicViewHolder(TopicAdapter topicAdapter, View view) {
        super(view);
        this.adapter = topicAdapter;
        // Each lookup assumes the row layout contains this id; a missing one leaves the field
        // null.
        this.topicNameView = (TextView) view.findViewById(R.id.topicName_tv);
        this.topicLayout = (RelativeLayout) view.findViewById(R.id.topic_lay);
        this.downloadIcon = (ImageView) view.findViewById(R.id.download_iv);
        this.progressBar = (ProgressBarCircularIndeterminate) view.findViewById(R.id.progress_bar);
    }
}
