package com.dorterix.institute;

import android.content.Context;
import android.content.Intent;

import com.b.a.b.g;
import com.dorterix.institute.network.AppUtils;

final class CancelPaymentCallback implements g {
    final CancelPaymentListener outerListener;

    CancelPaymentCallback(CancelPaymentListener cancelPaymentListener) {
        this.outerListener = cancelPaymentListener;
    }

    @Override
    public final void a(Exception paramException, Object paramObject) {
        // Runs the same way for success and failure. The exception and result are ignored, so the
        // user always sees "Payment cancelled".
        if (AppUtils.isNotEmpty(outerListener.activity.progressDialog) && outerListener.activity.progressDialog.isShowing()) {
            outerListener.activity.progressDialog.hide();
        }
        AppUtils.showToast((Context) outerListener.activity.hostActivity, "Payment cancelled");

        Intent applyIntent = new Intent(this.outerListener.activity.hostActivity, ApplyActivity.class);
        // Sends packageCodes back to ApplyActivity with TYPE "purchase".
        applyIntent.putExtra("packageCodes", this.outerListener.activity.packageCodes);
        applyIntent.putExtra("TYPE", "purchase");
        this.outerListener.activity.hostActivity.startActivity(applyIntent);
        // Finishing the host activity means Back does not return to the payment page.
        this.outerListener.activity.hostActivity.finish();
    }
}
