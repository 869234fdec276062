/*
 * Broadcast receiver that, when the network is available, requests the notification feed and
 * starts SyncService if any performance data is still unsynced. NotificationCallback and
 * NotificationBitmapTarget later call showNotification. That method posts the system notification
 * for an unexpired item and records the item in the database.
 */
package com.dorterix.institute.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.dorterix.institute.DatabaseHelper;
import com.dorterix.institute.R;
import com.dorterix.institute.model.NotificationItem;
import com.dorterix.institute.network.ApiClient;
import com.dorterix.institute.network.AppUtils;
import com.dorterix.institute.service.SyncService;

import java.util.Date;

public class SyncStartReceiver extends BroadcastReceiver {

    /**
     * Kept from the latest onReceive because showNotification runs later from asynchronous
     * callbacks. It builds the notification, loads the icons and opens the database through this
     * context.
     */
    Context context;

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            this.context = context;
            if (AppUtils.isNetworkAvailable(context)) {
                Log.e("Academy", "fetchNotification Called");
                // The fetch is asynchronous; the upload check below runs without waiting for it.
                ApiClient.get(context, "https://notifications.example/" + ".json", new NotificationCallback(this, context));
                // SyncService is started only when findUnsyncedPerformance returns something;
                // otherwise nothing is uploaded.
                if (!AppUtils.isNotEmpty(DatabaseHelper.getInstance(context).findUnsyncedPerformance())) {
                    Log.e("Academy","All content uploaded! exiting");
                    //No Content to upload;
                } else {
                    Intent i = new Intent(context, SyncService.class);
                    context.startService(i);
                    Log.e("Academy", "Called startSync");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    final void showNotification(NotificationItem info, PendingIntent pi, Bitmap bmp) {
        try {
            // Expiry is compared with the current time in milliseconds since the epoch. An expired
            // item is neither shown nor stored, so later fetches process it again.
            if (info.expiry >= new Date().getTime()) {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(
                            context).setSmallIcon(R.drawable.rise);

            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.rise);
            mBuilder.setLargeIcon(bm);
            mBuilder.setContentTitle(info.title)
                    .setContentText(info.description)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(info.description));
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                mBuilder.setSound(uri);
            mBuilder.setContentIntent(pi);


            // A downloaded image replaces the big text style with a big picture style, because the
            // builder keeps only the last style set.
            if (AppUtils.isNotEmpty(bmp)) {
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.bigPicture(bmp);
                mBuilder.setStyle(style);
            }


            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Posting with the same id as an existing notification replaces that notification.
            mNotificationManager.notify(info.notificationId, mBuilder.build());


                // The item is stored in the Notification table only after the notification is
                // posted. A failed insert is only logged, and the notification stays shown.
                DatabaseHelper db = DatabaseHelper.getInstance(context);
                try {
                    SQLiteDatabase sdb = db.getWritableDatabase();
                    ContentValues cv = info.toContentValues();
                    if (AppUtils.isNotEmpty(cv)) {
                        sdb.insert("Notification", null, cv);
                        sdb.close();
                    }
                } catch (Exception ex) {
                    AppUtils.logException(ex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
