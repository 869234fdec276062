/*
 * Robolectric tests for the home screen's drawer and menu, the profile editor, web pages with
 * downloads, and the repeating sync alarm that fetches notifications and starts SyncService. Most
 * tests first register a fresh student through the real login flow, then build the activity under
 * test. outcome reports what a tap did by checking, in order, a started activity, an open alert
 * dialog (pressing its positive button and looking again), a toast, and finally the fragment in
 * the content frame. The alarm helpers send the scheduled PendingIntent's saved broadcast and wait
 * on the server's received requests.
 */
package com.dorterix.institute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorterix.institute.dialog.NotificationsDialog;
import com.dorterix.institute.model.Performance;
import com.dorterix.institute.network.ApiClient;
import com.dorterix.institute.service.SyncService;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.LongSupplier;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 and 16-19: home screen, profile editor, web pages, notifications, background upload. */
public class HomeTest extends AppTest {
    /**
     * Static so the count survives across test methods, since JUnit builds a new instance for each
     * one, and every registration gets an unused email.
     */
    private static int students;

    /** A new student, registered the app's way: the splash's config (and sync alarm), then "Proceed". */
    private String register() {
        // startApp runs the splash, which stores the config and schedules the sync alarm that
        // later tests fire.
        startApp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("batch", "JKBANK2015")).setup().get();
        type(login, R.id.email_tv, "home" + (++students) + "@mail.example");
        type(login, R.id.password_tv, "secret");
        login.findViewById(R.id.login_btn).performClick();
        // Login finishes only after the server accepted the student, so the rollNumber pref is set
        // by then.
        waitFor(login::isFinishing);
        return pref("rollNumber");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Binds row i through the list's own adapter, checks its title and taps it. */
    private void tapRow(RecyclerView list, int i, String title, int titleId) {
        // Binds the row directly through the adapter with view type 0, so no layout pass is needed
        // before the tap.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, i);
        assertEquals(title, ((TextView) row.itemView.findViewById(titleId)).getText().toString());
        // Clears the old toast and drains the earlier started activities, so outcome sees only
        // what this tap caused.
        ShadowToast.reset();
        while (shadowOf(app).getNextStartedActivity() != null) { }
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What an action did: the activity started (data, extras), a dialog's button, a toast, or the fragment shown. */
    private static String outcome(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Chooser intents are unwrapped so the inner share or view intent is reported.
        if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) next = next.getParcelableExtra(Intent.EXTRA_INTENT);
        if (next != null) {
            // getShortClassName starts with a dot for classes in the app's package, so
            // substring(1) drops it; intents with no component report their action.
            String text = (next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName().substring(1))
                    + (next.getData() == null ? "" : " " + next.getData());
            // Extras are appended as key=value, for example "WebViewActivity URL=" followed by the
            // page.
            for (String key : next.getExtras() == null ? new ArrayList<String>() : next.getExtras().keySet()) {
                text += " " + key + "=" + next.getExtras().get(key);
            }
            return text;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An open alert dialog counts as a step: its positive button is pressed, and what that
        // caused is reported after "dialog -> ".
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return "dialog -> " + outcome(activity);
        }
        // With no activity, dialog or toast, the fragment in the content frame and the screen
        // title describe the result.
        return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast()
                : activity.getFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName() + " " + activity.getTitle();
    }

    @Test
    public void homeDrawerEntriesHeaderAndMenu() {
        register();
        Rise rise = Robolectric.buildActivity(Rise.class).setup().get();
        String web = "WebViewActivity URL=", store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        // Each drawer row's title paired with what tapping it must cause, in the drawer's order.
        String[][] rows = {
            {"Banking Test Series", "TestListFragment Banking Test Series"},
            {"Quantitative Aptitude", "TopicListFragment Quantitative Aptitude"},
            {"Test Series Schedule", web + "http://www.academy.example/test-series-schedule"},
            {"Talent Search Exam", web + server.url() + "/pages/rtse"},
            {"Career Counselling", web + server.url() + "/pages/counselling"},
            {"Redeem Coupon", "ApplyActivity TYPE=coupon"},
            {"Ask A Doubt", "Gmail not installed!, Send your doubts to counselling@academy.example"},
            {"Rate The App", "dialog -> " + Intent.ACTION_VIEW + " " + store},
            {"Share App", Intent.ACTION_SEND + " " + Intent.EXTRA_TEXT + "=" + store},
            {"About Us", web + "http://www.academy.example/"},
            {"Change Course", "CourseActivity CHANGE_COURSE=true"},
        };
        RecyclerView drawer = rise.findViewById(R.id.nav_left_drawer);
        assertEquals(rows.length, drawer.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            tapRow(drawer, i, rows[i][0], R.id.parentTitle);
            // The row title is the assertion message, so a failure names the row.
            assertEquals(rows[i][0], rows[i][1], outcome(rise));
        }
        rise.findViewById(R.id.profile_lay).performClick();
        assertEquals("EditProfileActivity", outcome(rise));
        shadowOf(rise).clickMenuItem(R.id.notifications);
        // The notifications menu item opens the notifications dialog without starting an activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotificationsDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the photo; the gallery (MediaStore) answers with a noise PNG of size x size pixels. */
    private static void pick(EditProfileActivity edit, int size) throws Exception {
        edit.findViewById(R.id.profilePic).performClick();
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Random pixels barely compress: 800 × 800 × 3 bytes is about 1.9 MB of RGB data, far
        // above the 500 KB limit, while 40 × 40 stays a few KB.
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        // Seeding with the size gives the same image every run.
        Random random = new Random(size);
        for (int xy = 0; xy < size * size; xy++) image.setRGB(xy % size, xy / size, random.nextInt());
        ContentResolver resolver = edit.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Media.DISPLAY_NAME, "photo" + size + ".png");
        values.put(Media.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
        // The media row's DATA column gives the file path where the PNG must be written for the
        // app to read the picked uri.
        try (Cursor row = resolver.query(uri, new String[] {Media.DATA}, null, null, null)) {
            File file = new File(row.moveToFirst() ? row.getString(0) : "");
            // A single | runs both calls, so the image is written even when mkdirs returns true.
            assertTrue(file.getParentFile().mkdirs() | ImageIO.write(image, "png", file));
        }
        // Delivers the picked uri as the gallery's result to the pending request.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void profileEditorShowsChecksAndSavesTheProfile() throws Exception {
        String roll = register();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertEquals(roll + " " + pref("email") + " JKBANK2015",
                text(edit, R.id.input_rollNumber) + " " + text(edit, R.id.input_email) + " " + text(edit, R.id.input_batch));

        pick(edit, 800);
        // The oversized picture is refused and no photo path is stored.
        assertEquals("The image selected has size more than 500KB.", ShadowToast.getTextOfLatestToast());
        assertEquals("", pref("photoPath"));
        pick(edit, 40);
        String photoPath = pref("photoPath");
        // The accepted photo's path is stored in prefs and points to an existing file.
        assertTrue(photoPath, photoPath.contains("photo40") && new File(photoPath).exists());

        type(edit, R.id.input_name, "Asha Rao");
        // radio1 is the choice the server later receives as sex "Female".
        edit.findViewById(R.id.radio1).performClick();
        type(edit, R.id.input_phone_number, "98765");
        type(edit, R.id.input_address, "12 Lake Road");
        edit.findViewById(R.id.signUp).performClick();
        // A five-digit phone number is rejected before any update request is sent.
        assertEquals("Invalid Phone Number", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastBody("/api/student/update"));

        type(edit, R.id.input_phone_number, "9876543210");
        type(edit, R.id.input_name, "");
        edit.findViewById(R.id.signUp).performClick();
        assertEquals("Please fill all details !", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastBody("/api/student/update"));

        type(edit, R.id.input_name, "Asha Rao");
        // A reply without success shows the check-internet toast, and the later click still sends
        // the update.
        withReply("{\"error\":\"Service unavailable\"}", () -> {          // a reply without success
            edit.findViewById(R.id.signUp).performClick();
            waitFor(() -> app.getString(R.string.check_internet).equals(ShadowToast.getTextOfLatestToast()));
        });
        edit.findViewById(R.id.signUp).performClick();
        waitFor(() -> "Profile saved.".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sent = server.lastBody("/api/student/update");
        String[][] fields = {{"rollNumber", roll}, {"name", "Asha Rao"}, {"sex", "Female"},
            {"phoneNumber", "9876543210"}, {"photoPath", photoPath}, {"address", "12 Lake Road"}};
        // Every field must both reach the server and be written to the matching pref.
        for (String[] field : fields) {
            assertEquals(field[1], sent.get(field[0]).getAsString());
            assertEquals(field[1], pref(field[0]));
        }

        // With no active network the editor shows the toast at once and leaves no progress dialog
        // open.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);     // offline: no dialog waits
        edit.findViewById(R.id.signUp).performClick();
        assertEquals(app.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens url in WebViewActivity and returns its WebView. */
    private WebView webPage(String url) {
        Activity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("URL", url)).setup().get();
        // The activity's content view holds only the WebView as its first child.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void webPageLoadsAndSavesOrOpensADownload() throws Exception {
        String url = server.url() + "/pages/rtse", pdf = server.url() + "/files/syllabus.pdf";
        WebView page = webPage(url);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // Starting a PDF download that is not yet on disk queues it with DownloadManager into the
        // Rise folder of external storage and closes the page.
        shadowOf(page).getDownloadListener().onDownloadStart(pdf, "", "", "application/pdf", 100);
        File saved = new File(Environment.getExternalStorageDirectory(), "Rise/syllabus.pdf");
        String destination = null;
        for (Cursor row = app.getSystemService(DownloadManager.class).query(new DownloadManager.Query()); row.moveToNext(); ) {
            if (pdf.equals(row.getString(row.getColumnIndex(DownloadManager.COLUMN_URI)))) {
                destination = row.getString(row.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            }
        }
        // The queued download's local uri is matched by its source uri and must be the Rise file.
        assertEquals(Uri.fromFile(saved).toString(), destination);
        assertTrue(((Activity) page.getContext()).isFinishing());

        // Once the file exists, the same download opens it with a view intent instead of fetching
        // it again.
        assertTrue(saved.createNewFile());
        page = webPage(url);
        shadowOf(page).getDownloadListener().onDownloadStart(pdf, "", "", "application/pdf", 100);
        assertEquals(Intent.ACTION_VIEW + " " + Uri.fromFile(saved), outcome((Activity) page.getContext()));
    }

    /**
     * Sends the broadcast of the splash screen's repeating sync alarm as the system does, from outside the
     * app (Robolectric's fireAlarm would give the receiver the finished splash screen as its context).
     */
    private void fireSyncAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        // The alarm scheduled by the splash repeats every fifteen minutes.
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.interval);
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fires the alarm again and waits until the app has handled the notification reply: the reply to a
     * later request of the app's client (one I/O thread, callbacks on the main looper) comes after it.
     */
    private void fireSyncAlarmAgain() {
        // Counts the notification fetches on a copy of the server's list, since the server thread
        // may add to it meanwhile.
        LongSupplier fetches = () -> new ArrayList<>(server.received).stream().filter(r -> r.get("path").getAsString().equals("/.json")).count();
        long before = fetches.getAsLong();
        fireSyncAlarm();
        waitFor(() -> fetches.getAsLong() > before);
        boolean[] later = {false};
        // This extra request goes through the same client, so its callback runs only after the
        // alarm's reply was handled.
        ApiClient.get(app, server.url() + "/.json", (e, reply) -> later[0] = true);
        waitFor(() -> later[0]);
    }

    @Test
    public void syncAlarmPostsAndStoresNotificationsThatTheHomeMenuLists() {
        register();
        // Clears Picasso's memory cache for the offer picture so it must be fetched and handed
        // over again.
        Picasso.with(app).invalidate(server.url() + "/images/offer.png");    // fetched, not found in an earlier test's memory
        fireSyncAlarm();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));  // Picasso hands pictures over 200 ms apart
            System.gc();                                                       // and holds its targets only weakly
            return shadowOf(manager).size() == 2 && db.getNotifications().size() == 2;
        });
        assertNull(shadowOf(app).getNextStartedService());               // no unsynced result: no SyncService
        assertNull(shadowOf(manager).getNotification(3));                // expired: neither posted nor stored
        assertNull(db.findNotification(3));
        // Notifications are posted under their ids 1 and 2; the plain one has no big picture, the
        // offer carries one.
        Notification plain = shadowOf(manager).getNotification(1), pictured = shadowOf(manager).getNotification(2);
        assertEquals("New tests added", plain.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNull(plain.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("Test series offer", pictured.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(pictured.extras.get(Notification.EXTRA_PICTURE));
        // Tapping the posted offer opens WebViewActivity with the landing page URL taken from the
        // notification's params.
        assertEquals(server.url() + "/pages/offer", shadowOf(pictured.contentIntent).getSavedIntent().getStringExtra("URL"));

        fireSyncAlarmAgain();                                            // stored ones are not posted again
        assertEquals(2, shadowOf(manager).size());
        // assertSame shows notification 1 was not posted again after the second alarm.
        assertSame(plain, shadowOf(manager).getNotification(1));
        assertEquals(2, db.getNotifications().size());

        Rise rise = Robolectric.buildActivity(Rise.class).setup().get();
        shadowOf(rise).clickMenuItem(R.id.notifications);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.courses_rcv);
        assertEquals(2, list.getAdapter().getItemCount());
        tapRow(list, 0, "Test series offer", R.id.notification_tv);
        // A stored notification tapped in the home menu opens the same landing page.
        assertEquals("WebViewActivity URL=" + server.url() + "/pages/offer", outcome(rise));

        db.getWritableDatabase().execSQL("INSERT INTO Notification(notificationId,title,landingPage,expiry,params) "
                + "VALUES(9,'Broken link','WebViewActivity','4102444800000','{\"URL\":')");      // params that do not parse
        shadowOf(rise).clickMenuItem(R.id.notifications);
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.courses_rcv), 0, "Broken link", R.id.notification_tv);
        // A row whose params do not parse starts no activity when tapped.
        assertNull(shadowOf(rise).getNextStartedActivity());
    }

    @Test
    public void syncAlarmStartsSyncServiceWhichUploadsEachUnsyncedResult() {
        String roll = register();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // Two unsynced results for different tests, so the alarm has something to upload.
        for (int test : new int[] {101, 102}) {
            db.insertPerformance(new Performance(-1, -1, "JKBANK2015", test, 1, 1, 0, "test", roll,
                    "1:[2]:[2]:1000", "0.75", "60000", "UNSYNCED", "2.0"));
        }
        fireSyncAlarm();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work directly on the test thread.
        Robolectric.buildIntentService(SyncService.class, started).create().handleIntent();
        waitFor(() -> db.findUnsyncedPerformance() == null);
        List<String> uploads = new ArrayList<>();
        for (JsonObject request : new ArrayList<>(server.received)) {
            JsonObject body = request.getAsJsonObject("body");
            if (request.get("path").getAsString().equals("/api/performance/update") && body.get("rollNumber").getAsString().equals(roll)) {
                uploads.add(body.get("testOrPracticeId").getAsString());
            }
        }
        // The service uploads each unsynced result once, the later-inserted 102 before 101.
        assertEquals(List.of("102", "101"), uploads);
        assertEquals("SYNCED", db.findPerformance(101, "test").syncStatus);
        assertEquals("SYNCED", db.findPerformance(102, "test").syncStatus);
        // The alarm also fetched notifications; the wait lets them finish being posted and stored
        // before the test ends.
        waitFor(() -> {                                                  // the alarm's notifications, its picture too,
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));  // are stored before the next test's app
            return shadowOf(app.getSystemService(NotificationManager.class)).size() == 2;
        });
    }
}
