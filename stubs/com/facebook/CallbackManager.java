// Stand-in for the Facebook SDK (sign-in service): hands activity results to registered callbacks.
package com.facebook;

import android.content.Intent;

/**
 * Has no Factory, unlike the SDK's CallbackManager, whose Factory.create() makes the manager.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
