/*
 * Holds a notification row's view and its title and description text views. They are looked up
 * once by id so NotificationAdapter can fill them on each bind.
 */
package com.dorterix.institute.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorterix.institute.R;

final class NotificationViewHolder extends RecyclerView.ViewHolder {
    public View view;
    public TextView titleView;
    public TextView descriptionView;

    public NotificationViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        titleView = (TextView) itemView.findViewById(R.id.notification_tv);
        descriptionView = (TextView) itemView.findViewById(R.id.description_tv);
    }
}
