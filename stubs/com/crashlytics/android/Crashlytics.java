// Stand-in for Crashlytics (crash reporting), which is not served: reports go to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

/**
 * Both methods only write to logcat, with log() at info level; nothing is kept or uploaded, unlike
 * Crashlytics.
 */
public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
