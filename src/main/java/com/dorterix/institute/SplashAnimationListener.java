/*
 * Ends the splash step: once the animation ends, it launches whatever intent the activity holds at
 * that moment and closes the splash screen.
 */
package com.dorterix.institute;

import android.view.animation.Animation;

/**
 * When the splash animation ends, the screen chosen in onCreate (or by the config reply) is opened
 * and the splash screen finishes.
 */
final class SplashAnimationListener implements Animation.AnimationListener {
    final SplashScreenActivity activity;

    SplashAnimationListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // nextIntent is read only now, so a config reply that arrives during the animation can
        // still change it.
        activity.startActivity(activity.nextIntent);
        activity.finish();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
