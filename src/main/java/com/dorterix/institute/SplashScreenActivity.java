/*
 * Start-up screen. onCreate sets up crash reporting, the Facebook SDK and RiseApplication, then
 * picks the next screen: CourseActivity when no registration preference is stored, Rise otherwise.
 * Each resume starts the zoom-out animation, whose listener gets this activity, and requests the
 * remote config when the network is up. Each time the window gains focus, a repeating sync alarm
 * is scheduled about ten seconds ahead.
 */
package com.dorterix.institute;

import io.fabric.sdk.android.Fabric;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.dorterix.institute.model.Section;
import com.dorterix.institute.network.ApiClient;
import com.dorterix.institute.network.AppUtils;
import com.dorterix.institute.receiver.SyncStartReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class SplashScreenActivity extends RiseActivity {
    Activity activity;
    Intent nextIntent;
    List<Section> courses = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Crash reporting is set up first so that failures in the rest of start-up can be logged.
        Fabric.with(this, new Crashlytics());
        FacebookSdk.sdkInitialize(getApplicationContext());
        // RiseApplication is initialized and given this context before any preference or network
        // call that follows.
        RiseApplication.initialize();
        RiseApplication.setAppContext(this);

        activity = this;

        // An empty SHARED_REGISTERED preference sends the user to CourseActivity; any stored text,
        // whatever its value, leads to Rise.
        if (!AppUtils.isNotEmpty((Object) AppUtils.getPrefOrEmpty((Context) activity,
                "SHARED_REGISTERED"))) {
            nextIntent = new Intent(this, CourseActivity.class);
        } else {
            nextIntent = new Intent(this, Rise.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.zoomOut(activity, findViewById(R.id.imageView)).setAnimationListener(
                new SplashAnimationListener(this));

        // Without a network, the config request is skipped, and nothing here retries it.
        if (AppUtils.isNetworkAvailable((Context) activity)) {
            ApiClient.postJson(activity, "https://api.coaching.example/api/config/request", new JSONObject(),
                    new ConfigResponseCallback(this));
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getDefault());
                Date currentTime = new Date();
                // Copies the current time into the calendar; Calendar is lenient by default, so
                // seconds 55 + 10 = 65 roll over to 5 seconds into the next minute.
                calendar.set(Calendar.HOUR_OF_DAY, currentTime.getHours());
                calendar.set(Calendar.MINUTE, currentTime.getMinutes());
                calendar.set(Calendar.SECOND, currentTime.getSeconds() + 10);
                Intent intent = new Intent(activity, SyncStartReceiver.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                final PendingIntent pendingIntent = PendingIntent
                        .getBroadcast(activity, 323434523, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // RTC_WAKEUP wakes the device at the first trigger and then every fifteen minutes
                // to send the broadcast to SyncStartReceiver.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                        pendingIntent);
                AppUtils.setPref(activity, "SyncServiceStarted", "true");
                Log.e("Rise", "Set alarmManager.setRepeating to: " +
                        calendar.getTime().toLocaleString());
            } catch (final Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            } catch (final Error e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }
}
