/*
 * Binds a list of NotificationItem objects to rows inflated from R.layout.item_notification, each
 * held by a NotificationViewHolder. The activity is kept so that the NotificationItemListener
 * attached to each row can start activities from it.
 */
package com.dorterix.institute.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterix.institute.R;
import com.dorterix.institute.model.NotificationItem;

import java.util.List;

import static com.dorterix.institute.network.AppUtils.isNotEmpty;

public final class NotificationAdapter extends RecyclerView.Adapter {
    final Activity activity;
    private final List<NotificationItem> items;

    public NotificationAdapter(Activity activity, List<NotificationItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        // The count falls back to 0 when isNotEmpty rejects the list, so size() is called only on
        // a list it accepts.
        return isNotEmpty(items) ? items.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.item_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only NotificationViewHolder instances.
        NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
        NotificationItem item = items.get(position);
        // An empty title or description clears that view, so a recycled row keeps no old text. A
        // row gets its click listener only when its item is non-empty.
        if (isNotEmpty(item)) {
            viewHolder.titleView.setText(isNotEmpty(item.title) ? item.title : "");
            viewHolder.descriptionView.setText(isNotEmpty(item.description) ? item.description : "");
            // Each bind that passes the check replaces the row's listener with one for the item
            // now at this position.
            viewHolder.view.setOnClickListener(new NotificationItemListener(this, item));
        }
    }
}
