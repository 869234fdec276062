/*
 * Holds the views of a parent row in the drawer list: its title text, its icon and the subject_row
 * layout, each found once by id. It also keeps the DrawerController that owns the list, so code
 * working on the holder can reach it.
 */
package com.dorterix.institute.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterix.institute.R;

public final class ParentViewHolder extends RecyclerView.ViewHolder {
    final DrawerController controller;
    public TextView titleView;
    public ImageView iconView;
    public RelativeLayout rowLayout;

    public ParentViewHolder(DrawerController controller, View itemView) {
        super(itemView);
        this.controller = controller;
        titleView = (TextView) itemView.findViewById(R.id.parentTitle);
        iconView = (ImageView) itemView.findViewById(R.id.parentIcon);
        rowLayout = (RelativeLayout) itemView.findViewById(R.id.subject_row);
    }
}
