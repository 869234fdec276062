/*
 * Picasso target for one notification's image. When the bitmap arrives, it is passed with the item
 * and its pending intent to SyncStartReceiver.showNotification. Either outcome removes the target
 * from the static set that NotificationCallback adds it to before loading.
 */
package com.dorterix.institute.receiver;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.dorterix.institute.model.NotificationItem;

import java.util.HashSet;
import java.util.Set;

final class NotificationBitmapTarget implements Target {
    /** Picasso holds targets only weakly, so each is kept here until its bitmap has loaded or failed. */
    static final Set<Target> loading = new HashSet<Target>();

    final SyncStartReceiver receiver;
    final NotificationItem info;
    final PendingIntent intent;

    NotificationBitmapTarget(SyncStartReceiver receiver, NotificationItem info, PendingIntent intent) {
        this.receiver = receiver;
        this.info = info;
        this.intent = intent;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        loading.remove(this);
        receiver.showNotification(info, intent, bitmap);
    }

    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
        // When the image fails, the notification is neither shown nor stored, so
        // NotificationCallback's database check will not skip it on a later fetch.
        loading.remove(this);
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
