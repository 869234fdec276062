/*
 * Follows navigation in the payment web view. Each new URL shows the progress dialog, and a URL
 * containing "txn" also schedules a dismiss seven seconds later. When a page finishes, the dialog
 * is hidden. The payment success and failure pages call the activity's finall and show the result.
 * Success also shows the package code and closes the activity five seconds later.
 */
package com.dorterix.institute;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorterix.institute.network.AppUtils;

final class PayUWebViewClient extends WebViewClient {
	final PayUMoneyActivity activity;

	PayUWebViewClient(PayUMoneyActivity payUMoneyActivity){
		this.activity = payUMoneyActivity;
	}

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (AppUtils.isNotEmpty(activity.progressDialog)) {
            activity.progressDialog.show();
        }
        if (AppUtils.isNotEmpty((Object) url) && url.contains("txn") && AppUtils.isNotEmpty(activity.progressDialog)) {
            DismissProgressTask dismissProgressTask = new DismissProgressTask(this);
            new Handler().postDelayed(dismissProgressTask, 7000);
        }
		// Returns the default decision, so the web view still loads every URL itself.
		return super.shouldOverrideUrlLoading(activity.webView, url);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public final void onPageFinished(WebView view, String url) {

        if (AppUtils.isNotEmpty(activity.progressDialog) && activity.progressDialog.isShowing()) {
            activity.progressDialog.hide();
        }
        FinishActivityTask finisTask = new FinishActivityTask(this);
        if (url.equals("https://api.coaching-portal.example/api/payment/success")) {

            AppUtils.showToast((Context) activity.activity, "Payment Successful");

            activity.finall();
            AppUtils.showToastTop(activity.activity, activity.packageCode);
            new Handler().postDelayed(finisTask, 5000);
        } else if (url.equals("https://api.coaching-portal.example/api/payment/fail")) {
            activity.finall();
            AppUtils.showToast((Context) activity.activity, "Payment Failed");
        }
        super.onPageFinished(view, url);
    }
}
