/*
 * Keeps WebViewActivity's progress dialog in step with page loading and keeps link navigation
 * inside the same WebView.
 */
package com.dorterix.institute;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ProgressWebViewClient extends WebViewClient {
    final WebViewActivity activity;

    ProgressWebViewClient(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        // WebViewActivity assigns the dialog only after calling loadUrl, so the field may be null;
        // the error path below uses the same check.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public final void onReceivedError(final WebView view, final WebResourceRequest request,
            final WebResourceError error) {
        super.onReceivedError(view, request, error);

        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Loading the URL here and returning true keeps each clicked link in this WebView instead
        // of handing it to another app.
        view.loadUrl(url);
        return true;
    }
}
