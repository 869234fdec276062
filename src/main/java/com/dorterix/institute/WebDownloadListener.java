/*
 * Handles downloads started from WebViewActivity's page. The file is named after the URL's last
 * path segment and placed in a Rise folder on external storage. A file already there is opened
 * with a view intent; otherwise DownloadManager fetches it and a toast is shown. The web screen
 * closes in either case.
 */
package com.dorterix.institute;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;

import com.crashlytics.android.Crashlytics;
import com.dorterix.institute.network.AppUtils;

import java.io.File;

final class WebDownloadListener implements DownloadListener {
    final WebViewActivity activity;

    WebDownloadListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(final String url, final String userAgent,
            final String contentDisposition, final String mimeType, final long contentLength) {
        try {
            final String fileName = AppUtils.getLastPathSegment(url);
            final File file = new File(
                    Environment.getExternalStorageDirectory() + "/Rise/" + fileName);

            final File directory = new File(Environment.getExternalStorageDirectory() + "/Rise");
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // Both paths are canonicalized and compared with a trailing separator, so a name like
            // "../x" that resolves outside the folder, or a path into a sibling such as "Rise2",
            // returns without any action.
            final String directoryPath = directory.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(directoryPath)) {
                return;
            }

            // activity.activity is the same WebViewActivity, set in its onCreate, so the finish
            // calls close this screen.
            if (AppUtils.isNotEmpty(file) && file.exists()) {

                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.fromFile(file));
                activity.startActivity(intent);
                activity.activity.finish();
            } else {
                final DownloadManager.Request request =
                        new DownloadManager.Request(Uri.parse(url));
                // The notification stays visible after completion, and the file is written to the
                // checked path inside the folder.
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationUri(Uri.fromFile(file));
                final DownloadManager dm =
                        (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);

                AppUtils.showToast(activity.activity,
                        activity.activity.getResources().getString(R.string.downloading) +
                                " ");
                activity.activity.finish();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
