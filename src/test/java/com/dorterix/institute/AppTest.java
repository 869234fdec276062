/*
 * Base class for Robolectric app tests. A stub HTTP server starts once per test class, and its
 * address goes into the api.server system property. Each test then gets a fresh Application and a
 * reset DatabaseHelper singleton. Helpers drive the splash screen to its end, poll the main looper
 * for async replies, briefly swap in a one-reply server, and read preferences and view texts.
 */
package com.dorterix.institute;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorterix.institute.network.AppUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import server.StubServer;

/** Runs the app under Robolectric with the server replacement from stubs/ answering. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Shared by every test of a class; withReply points requests elsewhere and then restores this
     * server's url.
     */
    protected static StubServer server;
    /** The app of the running test (each test gets a new one). */
    protected final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
        System.setProperty("api.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test's app has a data directory of its own, so the app's one database helper is made anew. */
    @Before
    public void newDatabaseHelper() throws ReflectiveOperationException {
        // Clearing the static field makes the next DatabaseHelper.getInstance build a helper for
        // this test's app instead of reusing one tied to an earlier app.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The start: launches SplashScreenActivity with its window focused, lets the config reply arrive and
     * the splash animation end. Frames follow the clock, so the animation takes its 500 ms as on a device
     * (by default Robolectric runs it at once, before any reply can arrive).
     */
    protected static SplashScreenActivity startApp() {
        ShadowChoreographer.setPaused(true);
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the first frames lay the window out
        SplashScreenActivity splash = controller.windowFocusChanged(true).get();
        // Blocks until the config reply has filled the course list, so ConfigResponseCallback has
        // run and any UpdateActivity redirect is set before the animation can end.
        waitFor(() -> splash.courses.size() > 0);
        ShadowChoreographer.setPaused(false);
        // Two seconds of clock cover the 500 ms animation, so SplashAnimationListener has started
        // the next screen and finished the splash when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    /** Runs the main looper until the condition holds (the app's replies arrive there), 10 s at most. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle runs only what is already queued; the sleep gives network threads time to post
            // their replies before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Checked once more after the loop, so a condition met exactly at the deadline still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the steps with every request of the app answered by a server on this machine that replies body to all. */
    protected static void withReply(String body, Runnable steps) {
        HttpServer http;
        try {
            // Port 0 lets the system pick a free port, which is read back below for the property.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Length -1 tells HttpServer there is no body, since 0 would mean a chunked response;
            // an empty body thus gives a plain empty 200.
            exchange.sendResponseHeaders(200, bytes.length > 0 ? bytes.length : -1);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        System.setProperty("api.server", "http://127.0.0.1:" + http.getAddress().getPort());
        try {
            steps.run();
        } finally {
            // Restored in finally, so a failing step still leaves later code talking to the stub
            // server.
            System.setProperty("api.server", server.url());
            http.stop(0);
        }
    }

    /** A stored preference, read the app's way. */
    protected String pref(String key) {
        return AppUtils.getPrefOrEmpty(app, key);
    }

    /** The texts of the views with these ids under root, joined by spaces. */
    protected static String text(View root, int... ids) {
        StringBuilder joined = new StringBuilder();
        // A space goes in only once the builder is non-empty: texts "X" and "Y" give "X Y", but ""
        // and "Y" give just "Y".
        for (int id : ids) joined.append(joined.length() > 0 ? " " : "").append(((TextView) root.findViewById(id)).getText());
        return joined.toString();
    }

    protected static String text(Activity screen, int... ids) {
        return text(screen.getWindow().getDecorView(), ids);
    }

    /** The login screen for the JEE2017 batch, as a course row opens it. */
    protected LoginActivity openLogin() {
        Intent intent = new Intent(app, LoginActivity.class).putExtra("batch", "JEE2017");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Runs the work the screen posted during setup before the test inspects it.
        shadowOf(login.getMainLooper()).idle();
        return login;
    }
}
