/*
 * Shows the update notice: the stored notificationText preference when it has text, otherwise the
 * built-in update_app string, and wires the update button to UpdateClickListener with this
 * activity.
 */
package com.dorterix.institute;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.dorterix.institute.network.AppUtils;

public class UpdateActivity extends RiseActivity {
    Activity activity;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        activity = this;
        String notificationText = AppUtils.getPrefOrEmpty((Context) activity, "notificationText");
        TextView notificationTv = (TextView) findViewById(R.id.notification_tv);
        // An empty preference falls back to the default message rather than leaving the text view
        // blank.
        if (AppUtils.isNotEmpty((Object) notificationText)) {
            notificationTv.setText(notificationText);
        } else {
            notificationTv.setText(getResources().getString(R.string.update_app));
        }
        ((TextView) findViewById(R.id.update_btn))
                .setOnClickListener(new UpdateClickListener(this));
    }
}
