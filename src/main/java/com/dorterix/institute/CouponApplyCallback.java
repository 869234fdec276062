/*
 * Handles the server's reply to a coupon request from ApplyActivity: it closes the progress
 * dialog, shows the reply's "message" in the status line, colours that line green or red by the
 * "success" flag, and on success stores the returned package's "packageCode" through AppUtils.
 */
package com.dorterix.institute;

import android.view.View;

import com.koushikdutta.async.future.FutureCallback;
import com.google.gson.JsonObject;
import com.dorterix.institute.network.AppUtils;

final class CouponApplyCallback implements FutureCallback<JsonObject> {
    final ApplyActivity activity;

    CouponApplyCallback(final ApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompleted(final Exception exception, final JsonObject result) {
        JsonObject packageObject = result;
        // Dismissed before any parsing, so the dialog closes even when the reply is null or
        // malformed.
        activity.progressDialog.dismiss();
        try {
            activity.statusTv.setVisibility(View.VISIBLE);
            activity.statusTv.setText((packageObject).get("message").getAsString());
            if (packageObject.get("success").getAsBoolean()) {
                activity.statusTv.setTextColor(activity.getResources().getColor(R.color.gmail_green));
                JsonObject packageObj = packageObject.get("package").getAsJsonObject();
                AppUtils.storePackageCode(activity.activity,
                        packageObj.get("packageCode").getAsString());
            } else {
                activity.statusTv.setTextColor(activity.getResources().getColor(R.color.gmail_red));
            }
        } catch (final Exception e) {
            // A null result, a missing key or a wrong JSON type all land here, and the status line
            // is hidden rather than left half-filled.
            activity.statusTv.setVisibility(View.GONE);
        }
    }
}
