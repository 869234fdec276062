package com.dorterix.institute;

import android.app.Application;
import android.content.Context;

public final class RiseApplication extends Application {
    private static RiseApplication instance;
    private static Context appContext;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized RiseApplication getInstance() {
        return RiseApplication.instance;
    }

    /**
     * The only writer of appContext, which is private.
     */
    public static void setAppContext(Context context) {
        RiseApplication.appContext = context;
    }

    /**
     * Called once by the splash screen at start-up, before it sets the app context.
     */
    public static void initialize() {
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so getInstance returns this object from then on.
        instance = this;
    }
}
