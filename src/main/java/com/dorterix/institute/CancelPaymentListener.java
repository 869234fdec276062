/*
 * Handles the dialog button that cancels a payment. It shows the progress dialog and posts a form
 * with the student's rollNumber preference, the current transaction id and the status CANCELLED to
 * the cancel endpoint. CancelPaymentCallback handles whatever comes back.
 */
package com.dorterix.institute;

import android.content.Context;
import android.content.DialogInterface;

import com.dorterix.institute.network.ApiClient;
import com.dorterix.institute.network.AppUtils;

final class CancelPaymentListener implements DialogInterface.OnClickListener {
	final PayUMoneyActivity activity;

	CancelPaymentListener(PayUMoneyActivity payUMoneyActivity){
		this.activity = payUMoneyActivity;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (AppUtils.isNotEmpty(activity.progressDialog)) {
            activity.progressDialog.show();
        }
        com.google.gson.JsonObject data = new com.google.gson.JsonObject();
        data.addProperty("rollNumber", AppUtils.getPrefOrEmpty((Context) activity.activity, "rollNumber"));
        data.addProperty("txnid", activity.paymentData.txnId);
        data.addProperty("status", "CANCELLED");
        // The callback gets this listener so it can reach the same activity's dialog, package code
        // and context.
        ApiClient.postForm(activity.activity, "https://api.coaching-portal.example/api/payment/cancel", data, new CancelPaymentCallback(this));
    }
}
