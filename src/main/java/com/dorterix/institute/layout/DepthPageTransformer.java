/*
 * Animates ViewPager swipes by setting each page's alpha, translation and scale from its position,
 * where 0 is centred, -1 one page left and 1 one page right.
 */
package com.dorterix.institute.layout;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages leaving to the left slide as usual; the page coming in from the right fades in and grows
 * from 75% of its size.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            page.setAlpha(0);
        } else if (position <= 0) {
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else if (position <= 1) {
            page.setAlpha(1 - position);
            // Cancels the default slide, so the page stays in place while it fades and grows.
            page.setTranslationX(page.getWidth() * -position);
            // Scale rises linearly from 0.75 at position 1 to 1 at position 0; at 0.5 the page is
            // at 87.5% size with alpha 0.5.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else {
            page.setAlpha(0);
        }
    }
}
