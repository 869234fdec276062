/*
 * A delayed task from the payment web view that dismisses the progress dialog if it is still
 * showing. Any exception while dismissing is logged and not rethrown.
 */
package com.dorterix.institute;

import com.dorterix.institute.network.AppUtils;

final class DismissProgressTask implements Runnable {
    final PayUWebViewClient outerListener;

    DismissProgressTask(PayUWebViewClient payUWebViewClient) {
        this.outerListener = payUWebViewClient;
    }

    @Override
    public final void run() {

        try {
            if (AppUtils.isNotEmpty(outerListener.activity.progressDialog) && outerListener.activity.progressDialog.isShowing()) {
                outerListener.activity.progressDialog.dismiss();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }

    }
}
