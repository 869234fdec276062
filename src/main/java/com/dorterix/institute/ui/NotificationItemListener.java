/*
 * Opens the web page a notification points to when its row is tapped. Only a notification whose
 * landingPage equals the simple name of WebViewActivity does anything. Its params string is parsed
 * as JSON, and a non-empty URL property is passed to WebViewActivity. Any other landing page is
 * ignored.
 */
package com.dorterix.institute.ui;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorterix.institute.WebViewActivity;
import com.dorterix.institute.model.NotificationItem;

import static com.dorterix.institute.network.AppUtils.isNotEmpty;
import static com.dorterix.institute.network.AppUtils.logException;

final class NotificationItemListener implements View.OnClickListener {
    final NotificationAdapter adapter;
    final NotificationItem notification;

    NotificationItemListener(NotificationAdapter adapter, NotificationItem notification) {
        this.adapter = adapter;
        this.notification = notification;
    }

    @Override
    public final void onClick(View v) {

        if (isNotEmpty(notification.landingPage) && notification.landingPage.equals
                (WebViewActivity.class.getSimpleName())) {
            Intent intent = new Intent(adapter.activity, WebViewActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP makes an existing WebViewActivity in the task come forward
            // with the activities above it finished, instead of stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (isNotEmpty(notification.params)) {
                try {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject params = (JsonObject) jsonParser.parse(notification.params);
                    // The activity starts only inside this branch, so a missing or empty URL opens
                    // nothing.
                    if (params.has("URL") && isNotEmpty(params.get("URL").getAsString())) {
                        intent.putExtra("URL", params.get("URL").getAsString());
                        adapter.activity.startActivity(intent);
                    }
                } catch (RuntimeException e) {
                    // Params that are no JSON object with a text URL open nothing either.
                    logException(e);
                }
            }
        }

    }
}
