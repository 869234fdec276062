package com.dorterix.institute.layout;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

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
            Drawable result = Drawable.createFromStream(
                    ((InputStream) new URL(url).getContent()),
                    "src");
            // Bounds use the owner's width and height as they stand when the download completes.
            result.setBounds(0, 0, owner.width, owner.height);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected final Drawable doInBackground(String... urls) {
        return loadDrawable(urls[0]);
    }

    @Override
    protected final void onPostExecute(Drawable image) {
        target.setBounds(0, 0, owner.width,
                owner.height + 0
        );

        target.delegate = image;
        // The host view must be redrawn for the placeholder to show its new delegate.
        owner.hostView.invalidate();
    }
}
