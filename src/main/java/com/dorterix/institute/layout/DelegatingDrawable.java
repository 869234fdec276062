package com.dorterix.institute.layout;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Placeholder drawable that draws its delegate once one has been set.
 */
public final class DelegatingDrawable extends BitmapDrawable {
    protected Drawable delegate;

    @Override
    public final void draw(Canvas canvas) {
        // Draws nothing until a delegate is assigned, so the placeholder can be returned before
        // its image exists.
        if (delegate != null)
            delegate.draw(canvas);
    }
}
