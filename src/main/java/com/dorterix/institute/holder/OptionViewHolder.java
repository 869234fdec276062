/*
 * Looks up the views of one answer-option row once, when the row is created, so binding code can
 * set them without searching the layout again.
 */
package com.dorterix.institute.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterix.institute.R;

/**
 * One answer option row: its number, its text, a status badge, the clickable row and a divider.
 */
public final class OptionViewHolder extends RecyclerView.ViewHolder {
    public View divider;
    public View rowLayout;
    public TextView sequenceView;
    public TextView textView;
    public ImageView statusIcon;

    public OptionViewHolder(View itemView, Activity activity) {
        // Each lookup gives null if the row layout lacks that id, and the casts need those ids to
        // name a TextView and an ImageView.
        super(itemView);
        divider = itemView.findViewById(R.id.option_divider);
        rowLayout = itemView.findViewById(R.id.option_row);
        sequenceView = (TextView) itemView.findViewById(R.id.option_seq_tv);
        textView = (TextView) itemView.findViewById(R.id.option_text_tv);
        statusIcon = (ImageView) itemView.findViewById(R.id.option_status_iv);
    }
}
