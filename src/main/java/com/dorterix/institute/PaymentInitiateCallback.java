/*
 * Acts on the reply to a payment-start request from ApplyActivity. An exception is only logged. A
 * reply with "success" true is turned into PaymentData and sent with the package code to the
 * payment activity, which replaces ApplyActivity. A reply with "success" false and a "message"
 * shows that message as a toast. Any other reply, such as one without "success", does nothing.
 */
package com.dorterix.institute;

import android.content.Context;
import android.content.Intent;

import com.koushikdutta.async.future.FutureCallback;
import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.dorterix.institute.model.PaymentData;
import com.dorterix.institute.network.AppUtils;

final class PaymentInitiateCallback implements FutureCallback<JsonObject> {
    final ApplyActivity activity;

    PaymentInitiateCallback(final ApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompleted(final Exception exception, final JsonObject result) {
        JsonObject paymentInfo = result;
        activity.progressDialog.hide();
        if (AppUtils.isNotEmpty((Object) exception)) {
            Crashlytics.logException(exception);
        } else if (AppUtils.isNotEmpty(paymentInfo)
                && (paymentInfo).has("success")
                && (paymentInfo).get("success").getAsBoolean()) {
            PaymentData payment = ApplyActivity.parsePayment(paymentInfo);
            // If parsePayment yields nothing, the user stays on this screen with no feedback.
            if (AppUtils.isNotEmpty(payment)) {
                final Intent payUMoneyIntent = new Intent(activity.activity, PayUMoneyActivity.class);
                payUMoneyIntent.putExtra("PAYMENT_DATA", payment);
                payUMoneyIntent.putExtra("packageCode", activity.packageCode);
                activity.startActivity(payUMoneyIntent);
                activity.finish();
            }
        } else if (AppUtils.isNotEmpty(paymentInfo) &&
                (paymentInfo).has("success") &&
                !(paymentInfo).get("success").getAsBoolean() &&
                (paymentInfo).has("message")) {
            AppUtils.showToast((Context) activity.activity, (paymentInfo).get("message").getAsString());
        }
    }
}
