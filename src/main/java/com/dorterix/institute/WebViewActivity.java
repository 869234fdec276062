/*
 * Full-screen WebView showing the page named by the "URL" intent extra, with JavaScript on. A
 * progress dialog is shown until ProgressWebViewClient dismisses it when loading ends or fails,
 * and downloads go to WebDownloadListener.
 */
package com.dorterix.institute;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;

import com.dorterix.institute.network.AppUtils;

public class WebViewActivity extends RiseActivity {
    Activity activity;
    Dialog progressDialog;

    @Override
    public void onBackPressed() {
        // Back closes the dialog first so that it does not outlive the finishing activity.
        if (AppUtils.isNotEmpty(progressDialog)) {
            progressDialog.dismiss();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        WebView webView = new WebView(activity);
        setContentView(webView);

        Bundle extras = getIntent().getExtras();
        // The starting intent must carry extras with a "URL" string; getExtras returns null when
        // no extras were set, and this call would then throw.
        String url = extras.getString("URL");
        webView.setWebViewClient(new ProgressWebViewClient(this));
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDownloadListener(new WebDownloadListener(this));
        webView.loadUrl(url);
        // The dialog is created after loadUrl, which is why the client null-checks it.
        progressDialog = AppUtils.showProgressDialog(activity);
    }
}
