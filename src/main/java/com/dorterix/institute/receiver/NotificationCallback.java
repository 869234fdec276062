/*
 * Handles the response of the notification fetch started by SyncStartReceiver. Each entry of the
 * notifications array becomes a NotificationItem. Entries already found in the database, entries
 * with a non-positive id, and web-view entries without a usable URL are skipped. Every other entry
 * gets a pending intent and is shown through the receiver, either directly or after Picasso loads
 * its image into a NotificationBitmapTarget.
 */
package com.dorterix.institute.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.crashlytics.android.Crashlytics;
import com.koushikdutta.async.future.FutureCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorterix.institute.DatabaseHelper;
import com.dorterix.institute.SplashScreenActivity;
import com.dorterix.institute.WebViewActivity;
import com.dorterix.institute.model.NotificationItem;
import com.dorterix.institute.network.AppUtils;

final class NotificationCallback implements FutureCallback {
    final SyncStartReceiver receiver;
    final Context context;

    NotificationCallback(SyncStartReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public final void onCompleted(Exception e, Object result) {

        // The exception argument is not consulted; the result is treated as a JSON object.
        JsonObject resultObject = (JsonObject) result;

        boolean availablePreviousfetch = AppUtils.isNotEmpty(resultObject);

        try {
            if (availablePreviousfetch && (resultObject.has("notifications") || resultObject.has("test_notifications"))) {
                // A response carrying only test_notifications passes the check above but leaves
                // this null, so none of its entries are shown.
                JsonArray notifications = resultObject.has("notifications") ? resultObject.get("notifications").getAsJsonArray() : null;
                if (AppUtils.isNotEmpty(notifications)) {
                    for (int i = 0; i < notifications.size(); i++) {
                        JsonObject object = notifications.get(i).getAsJsonObject();
                        if (AppUtils.isNotEmpty(object)) {
                            NotificationItem info = new NotificationItem();
                            info = info.fromJson(object);

                            // Only show notifications that have not been stored yet
                            if (!AppUtils.isNotEmpty(DatabaseHelper.getInstance(context).findNotification(info.notificationId))) {
                                try {
                                    // The id doubles as the pending intent's request code and as
                                    // the notification id.
                                    if (info.notificationId > 0) {
                                        Intent intent = new Intent(receiver.context, SplashScreenActivity.class);
                                        // Only a landing page equal to the web view activity's
                                        // simple class name changes the target; any other value
                                        // opens the splash screen.
                                        if (AppUtils.isNotEmpty(info.landingPage) && (info.landingPage.equals(WebViewActivity.class.getSimpleName()))) {
                                            intent = new Intent(receiver.context, WebViewActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                                            // If params or its URL are missing or empty, continue
                                            // skips just this entry. A params string that is not a
                                            // JSON object throws, and the per-entry catch logs it.
                                            if (!AppUtils.isNotEmpty(info.params)) continue;
                                            JsonParser parser = new JsonParser();
                                            JsonObject params = (JsonObject) parser.parse(info.params);
                                            if (!params.has("URL") || !AppUtils.isNotEmpty(params.get("URL").getAsString()))
                                                continue;
                                            intent.putExtra("URL", params.get("URL").getAsString());
                                        }


                                        // Distinct request codes per id keep pending intents for
                                        // different notifications from replacing each other's
                                        // extras. FLAG_ONE_SHOT lets each one be used once.
                                        final PendingIntent pi = PendingIntent.getActivity(receiver.context, info.notificationId,
                                                intent, PendingIntent.FLAG_ONE_SHOT);

                                        // With an image, the notification is shown later from the
                                        // target's callback rather than here.
                                        if (AppUtils.isNotEmpty(info.imageUrl)) {
                                            Target target = new NotificationBitmapTarget(receiver, info, pi);
                                            NotificationBitmapTarget.loading.add(target);
                                            Picasso.with(receiver.context).load(info.imageUrl).into(target);
                                        } else {
                                            receiver.showNotification(info, pi, null);
                                        }

                                    }
                                } catch (Exception e1) {
                                    // The per-entry catches also take Errors. They log the failure
                                    // to the console and Crashlytics and let the loop continue
                                    // with the next entry.
                                    e1.printStackTrace();
                                    Crashlytics.logException(e1);
                                } catch (Error e1) {
                                    e1.printStackTrace();
                                    Crashlytics.logException(e1);
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception e1) {
            // A failure outside a single entry, such as a malformed notifications array, ends
            // processing of the whole response.
            e1.printStackTrace();
            Crashlytics.logException(e1);
        }
    }
}
