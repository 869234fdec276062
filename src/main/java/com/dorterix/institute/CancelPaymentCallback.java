/*
 * Handles the server's reply to a payment cancel. It hides the progress dialog, says the payment
 * was cancelled, opens the apply screen for the same package codes with TYPE purchase, and
 * finishes the payment activity.
 */
package com.dorterix.institute;

import android.content.Context;
import android.content.Intent;

import com.koushikdutta.async.future.FutureCallback;
import com.dorterix.institute.network.AppUtils;

final class CancelPaymentCallback implements FutureCallback {
    final CancelPaymentListener outerListener;

    CancelPaymentCallback(CancelPaymentListener cancelPaymentListener) {
        this.outerListener = cancelPaymentListener;
    }

    /**
     * The exception and the result are never read. A failed cancel request takes the same path as
     * a successful one.
     */
    @Override
    public final void onCompleted(Exception paramException, Object paramObject) {
        if (AppUtils.isNotEmpty(outerListener.activity.progressDialog) && outerListener.activity.progressDialog.isShowing()) {
            outerListener.activity.progressDialog.hide();
        }
        AppUtils.showToast((Context) outerListener.activity.activity, "Payment cancelled");

        Intent applyIntent = new Intent(this.outerListener.activity.activity, ApplyActivity.class);
        applyIntent.putExtra("packageCodes", this.outerListener.activity.packageCode);
        applyIntent.putExtra("TYPE", "purchase");
        this.outerListener.activity.activity.startActivity(applyIntent);
        this.outerListener.activity.activity.finish();
    }
}
