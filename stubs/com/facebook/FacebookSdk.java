// Stand-in for the Facebook SDK (sign-in service): FacebookSdk keeps the application context, as the
// real one does on initialisation.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
    }
}
