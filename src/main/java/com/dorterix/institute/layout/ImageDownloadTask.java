/*
 * Background task that fetches one remote image for HtmlImageGetter and sizes it off the main
 * thread. On completion it hands the image to the placeholder DelegatingDrawable already placed in
 * the text, then invalidates the host view so the text is redrawn with the image's bounds.
 */
package com.dorterix.institute.layout;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.dorterix.institute.network.AppUtils;

import java.io.InputStream;
import java.net.URL;

public final class ImageDownloadTask extends AsyncTask<String, Void, Drawable> {
    final HtmlImageGetter owner;
    DelegatingDrawable target;

    public ImageDownloadTask(HtmlImageGetter owner, DelegatingDrawable target) {
        this.owner = owner;
        this.target = target;
    }

    private Drawable loadDrawable(String url) {
        try {
            // Any exception in this block yields null instead of ending the task. That covers a
            // network failure, a response that is not a stream, or a stream that does not decode.
            InputStream stream = (InputStream) new URL(url).getContent();
            Drawable result = Drawable.createFromStream(
                    stream,
                    "src");
            stream.close();
            // Bounds come from the downloaded image itself, scaled and capped at screen width
            // minus 80 px as HtmlImageGetter does for inline images.
            int width = (int) (result.getIntrinsicWidth() * owner.density);
            int height = (int) (result.getIntrinsicHeight() * owner.density);
            if (width > AppUtils.getScreenWidth(owner.activity) - 80) {
                width = AppUtils.getScreenWidth(owner.activity) - 80;
                height = width * result.getIntrinsicHeight() / result.getIntrinsicWidth();
            }
            result.setBounds(0, 0, width, height);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected final Drawable doInBackground(String... urls) {
        // Only the first URL is used; HtmlImageGetter passes exactly one.
        return loadDrawable(urls[0]);
    }

    @Override
    protected final void onPostExecute(Drawable image) {
        // Runs on the main thread. A failed load leaves the placeholder with empty bounds and no
        // delegate, so it draws nothing.
        target.setBounds(image != null ? image.getBounds() : new Rect());

        target.delegate = image;
        owner.hostView.invalidate();
    }
}
