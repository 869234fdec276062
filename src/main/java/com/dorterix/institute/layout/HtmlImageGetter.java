/*
 * Supplies drawables for img tags when Html renders markup. Inline base64 data images are decoded
 * at once and sized to the screen. Any other source gets an empty DelegatingDrawable returned
 * straight away while an ImageDownloadTask fetches it. That task reuses this object's density,
 * activity and host view to size the image and trigger a redraw.
 */
package com.dorterix.institute.layout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Base64;
import android.view.View;

import com.dorterix.institute.network.AppUtils;

public final class HtmlImageGetter implements Html.ImageGetter {


    /**
     * Shared across calls: the latest inline image sets them, and download tasks read density.
     */
    int width;
    int height;
    float density;

    Activity activity;
    View hostView;

    public HtmlImageGetter(View hostView, Activity activity) {
        this.activity = activity;
        this.hostView = hostView;
        // The division is done on integers before conversion to float, so 480 dpi gives 4, 240
        // gives 2 and 160 gives 1.
        this.density = this.activity.getResources().getDisplayMetrics().densityDpi / 120;
    }

    @Override
    public final Drawable getDrawable(String source) {
        Drawable d;
        if (source.matches("data:image.*base64.*")) {
            byte[] data = Base64.decode(source.replaceAll("data:image.*base64", ""),
                    Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            d = new BitmapDrawable(activity.getResources(), bitmap);
            width = (int) (d.getIntrinsicWidth() * density);
            height = (int) (d.getIntrinsicHeight() * density);
            // Keeps an 80 px margin and preserves the aspect ratio: a 400x200 image at density 2
            // becomes 800x400, and on a 720 px screen it is cut to 640x320.
            if (width > AppUtils.getScreenWidth(activity) - 80) {
                width = AppUtils.getScreenWidth(activity) - 80;

                height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
            }

            d.setBounds(0, 0, width, height);
        } else {
            // Remote images are loaded in the background and drawn through a placeholder
            d = new DelegatingDrawable();
            new ImageDownloadTask(this, (DelegatingDrawable) d)
                    .execute(source);
        }
        return d;
    }
}
