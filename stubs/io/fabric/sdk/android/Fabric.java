// Stand-in for Fabric (starts the Crashlytics kit), which is not served: it keeps the application
// context; the Crashlytics stand-in needs no start-up.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    private static Fabric singleton;

    private final Context context;

    private Fabric(Context context) {
        this.context = context;
    }

    public static synchronized Fabric with(Context context, Crashlytics... kits) {
        if (singleton == null) {
            singleton = new Fabric(context.getApplicationContext());
        }
        return singleton;
    }
}
