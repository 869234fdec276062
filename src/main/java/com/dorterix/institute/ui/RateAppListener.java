/*
 * Opens the app's store page when the rating dialog's positive button is pressed. A market: URI is
 * used if package com.android.vending is installed, and the web store address otherwise. The app's
 * own package name is appended either way.
 */
package com.dorterix.institute.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

final class RateAppListener implements DialogInterface.OnClickListener {
    final DrawerItemListener parent;

    RateAppListener(DrawerItemListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String url = "market://details?id=";
        try {
            parent.controller.activity.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            url = "https://play.google.com/store/apps/details?id=";
        }
        parent.controller.activity.startActivity(new Intent
                (Intent.ACTION_VIEW, Uri.parse(url + parent.controller.activity.getPackageName())));
    }
}
