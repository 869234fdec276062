package com.dorterix.institute.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.a.a.a_2;
import com.b.a.b.g;
import com.c.a.ae;
import com.c.a.aj;
import com.c.a.ap;
import com.c.a.aw;
import com.c.a.ay;
import com.c.a.bg;
import com.c.a.bh;
import com.c.a.bl;
import com.google.gson.r;
import com.google.gson.w;
import com.google.gson.y;
import com.dorterix.institute.DatabaseHelper;
import com.dorterix.institute.SplashScreenActivity;
import com.dorterix.institute.WebViewActivity;
import com.dorterix.institute.model.NotificationItem;
import com.dorterix.institute.network.AppUtils;

/**
 * For each unseen item with a positive id, builds a launch intent and posts a notification, with a
 * picture when imageUrl is set.
 */
final class NotificationCallback implements g {
    final SyncStartReceiver receiver;
    final Context context;

    NotificationCallback(SyncStartReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public final void a(Exception e, Object result) {

        w resultObject = (w) result;

        boolean availablePreviousfetch = AppUtils.isNotEmpty(resultObject);

        try {
            if (availablePreviousfetch && (resultObject.a("notifications") || resultObject.a("test_notifications"))) {
                r notifications = resultObject.b("notifications").j();
                if (AppUtils.isNotEmpty(notifications)) {
                    for (int i = 0; i < notifications.a(); i++) {
                        w object = notifications.a(i).i();
                        if (AppUtils.isNotEmpty(object)) {
                            NotificationItem info = new NotificationItem();
                            info = info.fromJson(object);

                            // Only show notifications that have not been stored yet
                            if (!AppUtils.isNotEmpty(DatabaseHelper.getInstance(context).findNotification(info.notificationId))) {
                                try {
                                    // Ids of zero or below are skipped; positive ids also become
                                    // PendingIntent request codes.
                                    if (info.notificationId > 0) {
                                        Intent intent = new Intent(receiver.context, SplashScreenActivity.class);
                                        // SplashScreenActivity is the default; a landingPage equal
                                        // to WebViewActivity's simple name switches to it, which
                                        // then needs a URL.
                                        if (AppUtils.isNotEmpty(info.landingPage) && (info.landingPage.equals(WebViewActivity.class.getSimpleName()))) {
                                            intent = new Intent(receiver.context, WebViewActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                                            // Without params or a non-empty URL entry the item is
                                            // dropped rather than sent to the splash screen.
                                            if (!AppUtils.isNotEmpty(info.params)) continue;
                                            y parser = new y();
                                            w params = (w) parser.a(info.params);
                                            if (!params.a("URL") || !AppUtils.isNotEmpty(params.b("URL").c()))
                                                continue;
                                            intent.putExtra("URL", params.b("URL").c());
                                        }


                                        // Using the id as request code gives each notification its
                                        // own PendingIntent instead of overwriting another's
                                        // extras; FLAG_ONE_SHOT lets it fire once.
                                        final PendingIntent pi = PendingIntent.getActivity(receiver.context, info.notificationId,
                                                intent, PendingIntent.FLAG_ONE_SHOT);

                                        if (AppUtils.isNotEmpty(info.imageUrl)) {
                                            ay requestCreator = aj.a(receiver.context)
                                                    .a(info.imageUrl);
                                            // The target keeps info and pi, so the notification is
                                            // built whenever the bitmap arrives.
                                            bg target = new NotificationBitmapTarget(receiver, info, pi);
                                            long started = System.nanoTime();
                                            bl.a();
                                            // The catch below logs this and skips only the current
                                            // item.
                                            if (requestCreator.c) {
                                                throw new IllegalStateException("Fit cannot be used with a Target.");
                                            }

                                            if (!requestCreator.b.a()) {
                                                requestCreator.a.a(target);
                                                if (requestCreator.d) {
                                                    requestCreator.a();
                                                }
                                            } else {
                                                aw request = requestCreator.a(started);
                                                String requestKey = bl.a(request);

                                                if (ae.a(requestCreator.f)) {
                                                    Bitmap bitmap = requestCreator.a.b(requestKey);
                                                    // A Bitmap found for requestKey goes straight to
                                                    // target.a, which posts the notification now.
                                                    if (bitmap != null) {
                                                        requestCreator.a.a(target);
                                                        ap loadedFrom = ap.MEMORY;
                                                        target.a(bitmap);
                                                        // Skips queuing a request, since the bitmap was
                                                        // already delivered.
                                                        continue;
                                                    }
                                                }

                                                if (requestCreator.d) {
                                                    requestCreator.a();
                                                }

                                                bh action =
                                                        new bh(requestCreator.a, target, request, requestCreator.f, requestCreator.g,
                                                                requestCreator.h, requestKey, requestCreator.i, requestCreator.e);
                                                requestCreator.a.a(action);
                                            }
                                        } else {
                                            // Without imageUrl the notification is posted at once
                                            // with no picture.
                                            receiver.showNotification(info, pi, null);
                                        }

                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    a_2.a(e1);
                                } catch (Error e1) {
                                    e1.printStackTrace();
                                    a_2.a(e1);
                                }
                            }
                        }
                    }
                }

            }
        } catch (Exception e1) {
            e1.printStackTrace();
            a_2.a(e1);
        }
    }
}
