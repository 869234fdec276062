/*
 * Launches the app as a user would and prints where it landed: startApp runs the splash screen,
 * the intent it started names the next activity, that activity is built from the same intent, and
 * the visible texts of its window are printed depth first.
 */
package com.dorterix.institute;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: launches SplashScreenActivity (the launcher) with the server replacement answering, lets
 * the config reply and the splash animation finish, and prints where the app landed.
 * Run: mvn -B -q test -Dtest=Start
 */
public class Start extends AppTest {
    @Test
    public void start() {
        SplashScreenActivity splash = startApp();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Landed on: " + next.getComponent().getClassName());
        Activity landed = Robolectric.buildActivity(
                forName(next.getComponent().getClassName()), next).setup().get();
        // Idling the main looper runs the work the screen posted at start, so its texts are filled
        // in before printing.
        shadowOf(landed.getMainLooper()).idle();
        print(landed.getWindow().getDecorView());
    }

    private static Class<? extends Activity> forName(String name) {
        try {
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
