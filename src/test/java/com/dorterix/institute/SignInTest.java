/*
 * Runs each sign-in route of LoginActivity, then ChooseActivity with RegisterForJKBActivity and
 * the update screen, through to the test server and the stored preferences. A route ends in
 * registered(), which waits for the screen to close on Rise and returns the create request's body
 * for the test to inspect. signInAgain() then clears the preferences, as a reinstall would, and
 * repeats the same route, checking that the same roll number comes back. The results of the
 * Facebook and account-picker screens are delivered by hand with receiveResult.
 */
package com.dorterix.institute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.dorterix.institute.network.AppUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5-8 (Facebook, Google, skip and JKB sign-up, returning students too) and 20 (update screen). */
public class SignInTest extends AppTest {
    /** Waits until the screen opens home and closes, and returns what the server received on create. */
    private JsonObject registered(Activity activity) {
        // The screen closes only after the student is stored, so the checks below read settled
        // preferences.
        waitFor(activity::isFinishing);
        assertEquals(Rise.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("true", pref("SHARED_REGISTERED"));
        // The stored batch must be JEE2017 for every login route checked here.
        assertEquals("JEE2017", pref("batch"));
        assertTrue(pref("rollNumber").length() > 0);
        return server.lastBody("/api/student/create");
    }

    /** After a reinstall (no stored preferences), the same sign-in again, from the Login mode if asked, logs the same student in. */
    private void signInAgain(boolean loginMode, int button, Intent result) {
        String roll = pref("rollNumber");
        // Kept by reference for the comparison below; it is null when no login has been sent yet.
        JsonObject lastLogin = server.lastBody("/api/student/login");
        // Clearing the default preferences leaves nothing of the old sign-in on the device, so the
        // roll number can only come back from the server.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        LoginActivity login = openLogin();
        if (loginMode) {
            login.findViewById(R.id.signup_tv).performClick();
        }
        login.findViewById(button).performClick();
        if (result != null) {
            // The result goes back against the intent the screen started, as the picker or profile
            // screen would return it.
            shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        }
        registered(login);
        assertEquals(roll, pref("rollNumber"));
        // Each login request is recorded as a new body object, so != tells whether one was sent:
        // in the login mode one must be, otherwise none may be.
        assertEquals(loginMode, server.lastBody("/api/student/login") != lastLogin);
    }

    @Test
    public void facebookLoginRegistersTheProfile() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_button).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();

        Intent profile = new Intent().putExtra("profile", "{\"id\":\"fb42\",\"name\":\"Asha Rao\",\"email\":\"asha@mail.example\"}");
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, profile);
        JsonObject sent = registered(login);
        assertEquals("asha@mail.example", sent.get("email").getAsString());
        assertEquals("Asha Rao", sent.get("name").getAsString());
        // The Facebook id is nested under loginType.facebook in the create body.
        assertEquals("fb42", sent.getAsJsonObject("loginType").getAsJsonObject("facebook").get("id").getAsString());
        assertEquals("Asha Rao", pref("name"));
        signInAgain(false, R.id.login_button, profile);

        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();     // a profile without an e-mail
        login = openLogin();
        login.findViewById(R.id.login_button).performClick();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("profile", "{\"id\":\"fb43\",\"name\":\"Dev Das\"}"));
        // A profile without an e-mail still registers, under its name.
        assertEquals("Dev Das", registered(login).get("name").getAsString());
    }

    @Test
    public void googleAccountPickerResultRegisters() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        // Masking keeps only the low 16 bits, so bits above them do not count: for 0x10000 the
        // check sees 0.
        assertEquals(0, picker.requestCode & 0xffff);

        Intent account = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ravi@gmail.com");
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK, account);
        JsonObject sent = registered(login);
        assertEquals("ravi@gmail.com", sent.get("email").getAsString());
        assertTrue(sent.getAsJsonObject("loginType").has("google"));
        assertEquals("ravi@gmail.com", pref("email"));
        signInAgain(false, R.id.sign_in_button, account);
    }

    @Test
    public void skipUsesTheDevicesGoogleAccount() {
        // The device id set here comes back below as the skip login's authToken.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        LoginActivity login = openLogin();
        login.findViewById(R.id.skip).performClick();
        assertEquals("Can't skip, please login", ShadowToast.getTextOfLatestToast());
        // With no account on the device, skip is refused and nothing opens.
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        // Skip takes the device's com.google account as both the e-mail and the id.
        shadowOf(AccountManager.get(app)).addAccount(new Account("meera@gmail.com", "com.google"));
        login.findViewById(R.id.skip).performClick();
        JsonObject sent = registered(login);
        assertEquals("meera@gmail.com", sent.get("email").getAsString());
        JsonObject skip = sent.getAsJsonObject("loginType").getAsJsonObject("skipLogin");
        assertEquals("meera@gmail.com", skip.get("id").getAsString());
        assertEquals("device-7", skip.get("authToken").getAsString());
        // The password is generated; only its length of 20 characters is fixed.
        assertEquals(20, sent.get("password").getAsString().length());
        signInAgain(false, R.id.skip, null);
        // Skip brings back the same student from either mode; only the login mode sends a login
        // request.
        signInAgain(true, R.id.skip, null);
    }

    @Test
    public void jkbSignUpCreatesTheStudentAndOpensHome() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // ChooseActivity must be among the activities the launcher intent resolves to in this
        // package.
        assertTrue(app.getPackageManager().queryIntentActivities(launcher, 0).stream()
                .anyMatch(entry -> entry.activityInfo.name.equals(ChooseActivity.class.getName())));
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        choose.findViewById(R.id.jkbank_tv).performClick();
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(RegisterForJKBActivity.class.getName(), next.getComponent().getClassName());
        // The jkbank_tv choice stores isJKB as true before the form opens.
        assertEquals("true", pref("isJKB"));

        RegisterForJKBActivity form = Robolectric.buildActivity(RegisterForJKBActivity.class, next).setup().get();
        ((EditText) form.findViewById(R.id.input_name)).setText("Kiran Dar");
        ((EditText) form.findViewById(R.id.input_email)).setText("kiran@");
        form.findViewById(R.id.signUp).performClick();
        // An e-mail with nothing after the @ is refused by toast.
        assertEquals("Please input a valid email", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.input_email)).setText("kiran@bank.example");
        form.findViewById(R.id.signUp).performClick();
        waitFor(form::isFinishing);
        assertEquals(Rise.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        JsonObject sent = server.lastBody("/api/student/create");
        assertEquals("Kiran Dar", sent.get("name").getAsString());
        assertEquals("kiran@bank.example", sent.get("email").getAsString());
        // The batch sent here is JKBANK2015, not the JEE2017 of the login routes.
        assertEquals("JKBANK2015", sent.get("batch").getAsString());
        assertEquals("kiran@bank.example", pref("email"));
        assertTrue(pref("SHARED_REGISTERED").length() > 0);

        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();     // the same e-mail again: refused
        RegisterForJKBActivity again = Robolectric.buildActivity(RegisterForJKBActivity.class, next).setup().get();
        ((EditText) again.findViewById(R.id.input_name)).setText("Kiran Dar");
        ((EditText) again.findViewById(R.id.input_email)).setText("kiran@bank.example");
        again.findViewById(R.id.signUp).performClick();
        // The server refuses a second create with the same e-mail, and the screen shows its
        // message.
        waitFor(() -> "Student already exists! Please Login!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.findViewById(R.id.signUp).isEnabled() && !again.isFinishing());
        // Nothing is marked registered, and the form stays enabled and open for another try.
        assertEquals("", pref("SHARED_REGISTERED"));
    }

    @Test
    public void updateScreenShowsTextAndOpensStore() {
        // startApp stores the config first, and that supplies the text shown below.
        startApp();
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        assertEquals("A new version of the app is available. Please update to go on.",
                ((TextView) update.findViewById(R.id.notification_tv)).getText().toString());

        update.findViewById(R.id.update_btn).performClick();
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link ends with the app's own package id.
        assertTrue(store.getDataString().endsWith("details?id=" + app.getPackageName()));

        AppUtils.setPref(app, "notificationText", "");
        // With notificationText blank, the screen falls back to the update_app string.
        UpdateActivity builtIn = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        assertEquals(app.getString(R.string.update_app),
                ((TextView) builtIn.findViewById(R.id.notification_tv)).getText().toString());
    }
}
