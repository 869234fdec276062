/*
 * Shows the locally stored notifications as a full-screen translucent dialog over the given
 * activity. It reuses the course-list layout: the heading is set to the title-cased notifications
 * string. The list view gets every NotificationItem the database helper returns, in that order,
 * through NotificationAdapter.
 */
package com.dorterix.institute.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorterix.institute.DatabaseHelper;
import com.dorterix.institute.R;
import com.dorterix.institute.model.NotificationItem;
import com.dorterix.institute.network.AppUtils;
import com.dorterix.institute.ui.NotificationAdapter;

import java.util.List;

public final class NotificationsDialog extends Dialog {
    private Activity activity;

    public NotificationsDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // activity_course supplies both the textview heading and the courses_rcv list filled
        // below.
        setContentView(R.layout.activity_course);
        ((TextView) findViewById(R.id.textview)).setText(AppUtils.toTitleCase(this.activity.getResources().getString(R.string.notifications)));
        // Read once, when the dialog is first created; newer notifications appear only in a newly
        // created dialog.
        List<NotificationItem> notifications = DatabaseHelper.getInstance(this.activity).getNotifications();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.courses_rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        recyclerView.setAdapter(new NotificationAdapter(this.activity, notifications));
    }
}
