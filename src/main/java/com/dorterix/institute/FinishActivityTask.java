/*
 * A task the payment web view posts five seconds after a successful payment to close the payment
 * activity.
 */
package com.dorterix.institute;

final class FinishActivityTask implements Runnable {
    final PayUWebViewClient outerListener;

    FinishActivityTask(PayUWebViewClient payUWebViewClient) {
        this.outerListener = payUWebViewClient;
    }

    @Override
    public final void run() {
        outerListener.activity.finish();
    }
}
