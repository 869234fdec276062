package com.dorterix.institute;

import android.view.View;

import com.b.a.b.g;
import com.google.gson.w;
import com.dorterix.institute.network.AppUtils;

final class CouponApplyCallback implements g<w> {
    final ApplyActivity activity;

    CouponApplyCallback(final ApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(final Exception exception, final w result) {
        w packageObject = result;
        // The result is not checked first. A null result or a missing key throws inside the try,
        // and the catch hides the status line.
        activity.progressDialog.dismiss();
        try {
            activity.statusTv.setVisibility(View.VISIBLE);
            activity.statusTv.setText((packageObject).b("message").c());
            // Only a successful coupon stores the package code that it returns.
            if (packageObject.b("success").h()) {
                activity.statusTv.setTextColor(activity.getResources().getColor(R.color.gmail_green));
                w packageObj = packageObject.b("package").i();
                AppUtils.storePackageCode(activity.activity,
                        packageObj.b("packageCode").c());
            } else {
                activity.statusTv.setTextColor(activity.getResources().getColor(R.color.gmail_red));
            }
        } catch (final Exception e) {
            activity.statusTv.setVisibility(View.GONE);
        }
    }
}
