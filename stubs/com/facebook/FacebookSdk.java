// Stand-in for the Facebook SDK (sign-in service): nothing needs initialising.
package com.facebook;

import android.content.Context;

/**
 * sdkInitialize does nothing, unlike the SDK's, which reads the app id from the manifest.
 */
public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
