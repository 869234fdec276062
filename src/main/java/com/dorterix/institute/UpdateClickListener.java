/*
 * Sends the user to the app's store listing when the update button is clicked, choosing the link
 * form by probing the package manager.
 */
package com.dorterix.institute;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

/**
 * Opens this app's store page, with the market scheme when the Play Store package is present and
 * the web store URL otherwise.
 */
final class UpdateClickListener implements View.OnClickListener {
    final UpdateActivity activity;

    UpdateClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String url = "market://details?id=";
        try {
            activity.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            url = "https://play.google.com/store/apps/details?id=";
        }
        // Both prefixes end in id=, so appending the running app's package name completes the
        // link.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url + activity.getPackageName())));
    }
}
