package com.dorterix.institute.receiver;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import com.c.a.bg;
import com.dorterix.institute.model.NotificationItem;

/**
 * Carries one notification's data until its bitmap arrives, then posts it through the receiver
 * with that bitmap.
 */
final class NotificationBitmapTarget implements bg {
    final SyncStartReceiver receiver;
    final NotificationItem info;
    final PendingIntent intent;

    NotificationBitmapTarget(SyncStartReceiver receiver, NotificationItem info, PendingIntent intent) {
        this.receiver = receiver;
        this.info = info;
        this.intent = intent;
    }

    @Override
    public final void a(Bitmap bitmap) {
        receiver.showNotification(info, intent, bitmap);
    }
}
