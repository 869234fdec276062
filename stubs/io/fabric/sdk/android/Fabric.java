// Stand-in for Fabric (starts the Crashlytics kit), which is not served: the Crashlytics stand-in
// needs no start-up, so this does nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Each with() call gives a new, unused Fabric, whereas the real with() keeps one shared instance.
 */
public class Fabric {
    public static Fabric with(Context context, Crashlytics... kits) {
        return new Fabric();
    }
}
