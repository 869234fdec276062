/*
 * Covers start-up routing, the course list, e-mail and roll-number login, and the forgot-password
 * dialog against the test server. start() runs the splash screen to its end and returns the intent
 * it fired, so one test can start the app several times with different stored state and config.
 * submit() and askReset() type into the login screen or its dialog and press their buttons.
 * Waiting on a toast or on the screen finishing tells when the server's reply has been handled.
 */
package com.dorterix.institute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorterix.institute.network.AppUtils;
import com.dorterix.institute.receiver.SyncStartReceiver;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-4: start, pick a course, sign up or log in, reset a password. */
public class StartAndLoginTest extends AppTest {

    /** Starts the app; returns where the splash screen went. */
    private static Intent start() {
        SplashScreenActivity splash = startApp();
        // The splash screen closes after routing, so the intent read next is its final choice.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void startStoresConfigSetsAlarmAndRoutes() {
        Intent next = start();
        // With no registration stored, start-up lands on the course list.
        assertEquals(CourseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Talent Search Exam", pref("RTSE_TITLE"));
        assertEquals(server.url() + "/pages/counselling", pref("COUNSELLING_URL"));
        // The config reply is stored into preferences: the title, a counselling URL on the server,
        // and the course list.
        assertTrue(pref("courses").contains("JEE2017"));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.getIntervalMs());
        // The sync alarm repeats every fifteen minutes and fires SyncStartReceiver;
        // SyncServiceStarted records that it was set.
        assertEquals(SyncStartReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("true", pref("SyncServiceStarted"));

        AppUtils.setPref(app, "SHARED_REGISTERED", "true");
        // Once registered, start-up goes to Rise instead.
        assertEquals(Rise.class.getName(), start().getComponent().getClassName());

        server.setConfig("blockUpdates", "true");
        try {
            // With updates blocked by config, even a registered student is sent to UpdateActivity.
            assertEquals(UpdateActivity.class.getName(), start().getComponent().getClassName());
        } finally {
            // Reset in finally, so the blocking config is cleared even when the assertion fails.
            server.setConfig("blockUpdates", "");
        }
    }

    @Test
    public void courseRowOpensLoginForItsBatch() {
        CourseActivity courses = Robolectric.buildActivity(CourseActivity.class, start()).setup().get();
        RecyclerView list = courses.findViewById(R.id.courses_rcv);
        // The two courses from the config fill the list, and the row at position 1 holds JEE2017.
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("Engineering Entrance", ((TextView) row.itemView.findViewById(R.id.notification_tv)).getText().toString());
        row.itemView.performClick();
        Intent login = shadowOf(courses).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The row passes its batch on to the login screen.
        assertEquals("JEE2017", login.getStringExtra("batch"));
    }

    @Test
    public void loginMistakesShowToastsAndSendNothing() {
        LoginActivity login = openLogin();
        // Counting received requests shows that neither mistake reaches the server.
        int before = server.received.size();
        // A valid e-mail with an empty password is refused first, and a bad e-mail with a password
        // next.
        submit(login, "new@student.example", "");
        assertEquals(app.getString(R.string.provide_password), ShadowToast.getTextOfLatestToast());
        submit(login, "not-an-email", "secret");
        assertEquals(app.getString(R.string.provide_valid_email), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.received.size());
    }

    @Test
    public void registerThenLoginByEmailAndRollNumber() {
        // "Proceed" registers a new student, stores them and opens the home screen.
        LoginActivity login = openLogin();
        submit(login, "asha@student.example", "pass1");
        // waitForStart returns only after the screen has closed, so the started activity is
        // settled.
        Intent home = waitForStart(login);
        assertEquals(Rise.class.getName(), home.getComponent().getClassName());
        assertEquals("asha@student.example JEE2017", server.lastBody("/api/student/create").get("email").getAsString()
                + " " + server.lastBody("/api/student/create").get("batch").getAsString());
        assertEquals("true", pref("SHARED_REGISTERED"));
        assertEquals("JEE2017", pref("batch"));
        assertEquals("asha@student.example", pref("email"));
        String roll = pref("rollNumber");
        assertTrue(roll.length() > 0);

        // The same e-mail again: switched to login and retried; the wrong password's message is shown.
        login = openLogin();
        submit(login, "asha@student.example", "wrong");
        waitFor(() -> "Wrong password! Please try again!".equals(ShadowToast.getTextOfLatestToast()));
        // The button now reads Login, which shows the screen switched modes before retrying.
        assertEquals("Login", ((TextView) login.findViewById(R.id.login_btn)).getText().toString());
        // The retry carried the password as typed.
        assertEquals("wrong", server.lastBody("/api/student/login").get("password").getAsString());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Roll-number login from the login mode.
        login = openLogin();
        login.findViewById(R.id.signup_tv).performClick();
        // In the login mode the first field accepts a roll number as well as an e-mail.
        submit(login, roll, "pass1");
        assertEquals(Rise.class.getName(), waitForStart(login).getComponent().getClassName());
        assertEquals(roll, server.lastBody("/api/student/login").get("rollNumber").getAsString());
        assertEquals("asha@student.example", pref("email"));
    }

    @Test
    public void loginReplyWithoutSuccessOrWithNullFields() {
        LoginActivity login = openLogin();
        withReply("{\"error\":\"Service unavailable\"}", () -> {
            submit(login, "ravi@student.example", "pass1");
            // A reply without success only closes the progress dialog, and no screen opens.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        assertNull(shadowOf(login).getNextStartedActivity());

        // A null field in an otherwise successful reply does not stop the login.
        withReply("{\"success\":true,\"rollNumber\":\"ST77\",\"fatherName\":null,\"email\":\"ravi@student.example\"}", () -> {
            submit(login, "ravi@student.example", "pass1");
            waitFor(login::isFinishing);
        });
        assertEquals(Rise.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ST77 ravi@student.example", pref("rollNumber") + " " + pref("email"));
    }

    @Test
    public void forgotPasswordSendsEmailOrRollNumberAndShowsReply() {
        LoginActivity login = openLogin();
        askReset(login, "");
        // Empty input is refused by toast, and no request is sent.
        assertEquals(app.getString(R.string.provide_valid_email) + " or roll number", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastBody("/api/student/forgot-password"));
        resetPassword(login, "Nobody@Student.example");
        // The input is lower-cased; with an @ it is sent as email, otherwise as rollNumber, as
        // ST9999 below shows.
        assertEquals("nobody@student.example", server.lastBody("/api/student/forgot-password").get("email").getAsString());
        resetPassword(login, "ST9999");
        assertEquals("st9999", server.lastBody("/api/student/forgot-password").get("rollNumber").getAsString());
    }

    private void resetPassword(LoginActivity login, String input) {
        askReset(login, input);
        // Only the server's reply can raise this toast, since askReset cleared the older ones.
        waitFor(() -> "No student found with this email or roll number".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The forgot-password link, the input typed into its dialog, and the dialog's OK. */
    private static void askReset(LoginActivity login, String input) {
        // Old toasts are cleared so that a wait cannot pass on a toast left from an earlier step.
        ShadowToast.reset();
        login.findViewById(R.id.forgot_password_tv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.forgot_password_et)).setText(input);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();                          // the dialog hands the click on through its handler
    }

    private static void submit(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.email_tv)).setText(user);
        ((EditText) login.findViewById(R.id.password_tv)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /**
     * Waits until the screen finishes and returns the activity it started, or null if it started
     * none.
     */
    private static Intent waitForStart(LoginActivity login) {
        waitFor(login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }
}
