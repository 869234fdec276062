package com.dorterix.institute.ui;

import android.content.Intent;
import android.view.View;

import com.google.gson.w;
import com.google.gson.y;
import com.dorterix.institute.WebViewActivity;
import com.dorterix.institute.model.NotificationItem;

import static com.dorterix.institute.network.AppUtils.isNotEmpty;

final class NotificationItemListener implements View.OnClickListener {
    final NotificationAdapter adapter;
    final NotificationItem notification;

    NotificationItemListener(NotificationAdapter adapter, NotificationItem notification) {
        this.adapter = adapter;
        this.notification = notification;
    }

    @Override
    public final void onClick(View v) {

        // A tap acts only when landingPage is exactly "WebViewActivity". Any other value does
        // nothing.
        if (isNotEmpty(notification.landingPage) && notification.landingPage.equals
                (WebViewActivity.class.getSimpleName())) {
            Intent intent = new Intent(adapter.activity, WebViewActivity.class);
            // CLEAR_TOP finishes the activities above an existing WebViewActivity in the task,
            // rather than stacking another copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (isNotEmpty(notification.params)) {
                y jsonParser = new y();
                w params = (w) jsonParser.a(notification.params);
                // params must hold a non-empty URL entry. Without one, nothing is started.
                if (params.a("URL") && isNotEmpty(params.b("URL").c())) {
                    intent.putExtra("URL", params.b("URL").c());
                    adapter.activity.startActivity(intent);
                }
            }
        }

    }
}
