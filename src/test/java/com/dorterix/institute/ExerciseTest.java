/*
 * Robolectric tests that drive the exam flow against the shared test server: listing a topic's
 * tests, downloading one into the local database, taking it in Excercise, reading its report and
 * opening study-material PDFs. Every test first calls home, directly or through startTest, which
 * sets the student's prefs, builds the home activity and fixes db, so the fields home, db and
 * exercise hold values only after that call. Views are reached by their text through find and
 * click, and the main looper is advanced with idle or idleFor so timers and posted work run.
 * Server traffic is checked by filtering received bodies by path and roll number, so each test
 * uses its own roll number.
 */
package com.dorterix.institute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorterix.institute.callback.PerformanceSyncer;
import com.dorterix.institute.layout.UrlHolder;
import com.dorterix.institute.model.Performance;
import com.dorterix.institute.network.AppUtils;
import com.dorterix.institute.quiz.TestListFragment;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10-13 and 21: a topic's tests, downloading one, taking it, its report, study materials. */
public class ExerciseTest extends AppTest {
    /**
     * One course whose batch matches the batch pref and whose only subject lists the topics
     * Percentages and Time and Work, stored as the courses pref so the drawer and topic list show
     * them.
     */
    private static final String COURSES = "{\"banking\":{\"name\":\"Banking Exams\",\"batch\":\"JKBANK2015\","
            + "\"imageUrl\":\"\",\"description\":\"\",\"subjects\":{\"quant\":{\"imageUrl\":\"\","
            + "\"name\":\"Quantitative Aptitude\",\"topicList\":[\"Percentages\",\"Time and Work\"]}}}}";
    /**
     * The home screen built by home(); permission requests, started activities and fragment
     * transactions are read from it.
     */
    private Rise home;
    /**
     * Kept by startTest so a test can push a configuration change into the running test activity.
     */
    private ActivityController<Excercise> exercise;
    /**
     * The database singleton taken from the home screen; tests insert rows straight into it and
     * read results back.
     */
    private DatabaseHelper db;

    /**
     * The stored paid test is listed before any reply arrives, then the server's list reply adds a
     * second row, and each row's icon reflects its state.
     */
    @Test
    public void topicListsStoredTestsThenTheServersNewOnesWithLocks() {
        home("ST9010");
        RecyclerView list = openTopic("Percentages");
        assertEquals(1, list.getAdapter().getItemCount());             // the stored one, at once
        // The second row appears only once the list reply has been handled on the main looper.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        idle();
        assertEquals("Percentages Test 2 Percentages Test 1",
                text(list.getChildAt(0), R.id.test_name_tv) + " " + text(list.getChildAt(1), R.id.test_name_tv));
        // The list request tells the server which test ids are already stored, here only the 104
        // inserted by home().
        assertEquals("[104]", bodies("/api/fetch_by_name", "ST9010").get(0).get("tests").toString());
        // Row 0 is the BANKPRO test and shows the lock; row 1 is free and not yet downloaded, so
        // it shows the download icon.
        assertEquals(R.drawable.lock + " " + R.drawable.file_download, icon(list, 0) + " " + icon(list, 1));
    }

    @Test
    public void tapDownloadsAFreeTestBuysALockedOneAndAsksForStorage() {
        home("ST9011");
        // Puts an earlier result of test 101 on the server first, so the download also brings that
        // result back.
        serverHoldsResult();
        RecyclerView list = openTopic("Percentages");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        idle();
        click(list, "Percentages Test 1");                               // no storage permission
        // Without storage permission the tap only asks for it with request code 121, and no
        // question fetch reaches the server.
        assertEquals(121, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(0, bodies("/api/question/fetch", "ST9011").size());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Stands in for the system's answer to the permission dialog; the app replies with a toast
        // and waits for another tap.
        home.onRequestPermissionsResult(121, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("You can now click the test to download !", ShadowToast.getTextOfLatestToast());
        click(list, "Percentages Test 1");
        // The download is complete only when the three questions and the server's earlier result
        // are both stored locally.
        waitFor(() -> db.getQuestions(101, "test").size() == 3 && db.findPerformance(101, "test") != null);
        idle();
        // The result fetched from the server is stored with its accuracy and marked as already
        // synced, so it is not uploaded again.
        assertEquals("0.75 SYNCED", db.findPerformance(101, "test").accuracy + " " + db.findPerformance(101, "test").syncStatus);
        assertTrue(db.getTestsOrPractices("Quantitative Aptitude", "Percentages", null).stream()
                .anyMatch(t -> t.testOrPracticeId.equals("101") && t.downloaded.equals("true")));
        click(list, "Percentages Test 1");                               // downloaded: opens it
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(InstructionsActivity.class.getName(), open.getComponent().getClassName());
        // A stored result for the test makes the instructions screen open in the submitted state.
        assertTrue(open.getBooleanExtra("SUBMITTED", false));

        click(list, "Percentages Test 2");                               // locked
        Intent buy = shadowOf(home).getNextStartedActivity();
        // The locked row starts the purchase screen with the test's package codes instead of
        // downloading.
        assertEquals(ApplyActivity.class.getName() + " BANKPRO",
                buy.getComponent().getClassName() + " " + buy.getStringExtra("packageCodes"));
    }

    /**
     * Test 199 exists only in the local table, so the server's error message must reach the user
     * and the row must return from its progress state.
     */
    @Test
    public void failedDownloadSaysWhyAndPutsTheRowBack() {
        home("ST9014");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storeTest("199", "Withdrawn Test", "free");                      // the server no longer has it
        RecyclerView list = openTopic("Percentages");
        // idle() always returns true, so it can be chained inside the condition to advance the
        // looper on every poll.
        waitFor(() -> idle() && find(list, "Withdrawn Test") != null);
        click(list, "Withdrawn Test");
        waitFor(() -> idle() && "No such test".equals(ShadowToast.getTextOfLatestToast()));
        View row = (View) find(list, "Withdrawn Test").getParent();
        // After the failure the progress bar is gone and the status icon shows again, so the row
        // can be tapped once more.
        assertEquals(View.GONE + " " + View.VISIBLE,
                row.findViewById(R.id.progress_bar).getVisibility() + " " + row.findViewById(R.id.status_iv).getVisibility());

        // A successful reply with an empty question list is also treated as a failed download.
        withReply("{\"success\":true,\"questions\":[]}", () -> {         // a reply with no questions: not downloaded
            click(list, "Withdrawn Test");
            waitFor(() -> idle() && app.getString(R.string.check_internet).equals(ShadowToast.getTextOfLatestToast()));
        });
        // Neither failure sets the downloaded flag, which stays at the "false" written by
        // storeTest.
        assertEquals("false", db.getTestsOrPractices("Quantitative Aptitude", "Percentages", null).stream()
                .filter(t -> t.testOrPracticeId.equals("199")).findFirst().get().downloaded);
    }

    @Test
    public void takeTestScoresStoresUploadsAndTurnsToSummary() {
        // startTest downloads test 101, passes the instructions and returns the running test
        // activity.
        Excercise test = startTest("ST9012", "Percentages", "Percentages Test 1");
        assertEquals("Quantitative Aptitude",
                ((UrlHolder) ((ListView) test.findViewById(R.id.slider_list)).getAdapter().getItem(0)).url);
        assertEquals("Percentages", ((TabLayout) test.findViewById(R.id.tab_layout)).getTabAt(0).getText());
        ViewGroup numbers = test.findViewById(R.id.questionNumbers);
        // One number button per question; test 101 has three, the last labeled 3.
        assertEquals("3 3", numbers.getChildCount() + " " + ((TextView) numbers.getChildAt(2)).getText());
        answerOneRightOneWrong(test);
        Configuration turned = new Configuration(test.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The rotation must keep the activity alive and keep the answers and the timer.
        exercise.configurationChange(turned);                              // the phone turned: the test goes on
        assertFalse(exercise.get().isFinishing());
        assertEquals("2", test.answers.get(1).getSelectedAnswers());
        // The timer still counts down from under ten minutes after the 5 s spent on question 1.
        assertTrue(text(test, R.id.timer_tv).startsWith("00:09:"));
        // These 4.5 s count toward question 2, the page open before the drawer moves back to the
        // subject.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));  // on question 2, then the drawer's subject
        ListView subjects = test.findViewById(R.id.slider_list);
        subjects.performItemClick(subjects.getChildAt(0), 0, 0);
        idle();

        test.onBackPressed();                                            // not submitted yet
        // Back before submitting only shows a warning dialog and leaves the activity running.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Please submit test before leaving"));
        assertFalse(test.isFinishing());

        submit(test);
        // Once submitted, the submit button turns into the way to the summary.
        assertEquals("SUMMARY", text(test, R.id.submit_btn));
        Performance stored = db.findPerformance(101, "test");            // +1, -0.25, 0 of 1 + 1 + 2
        assertEquals("1 1 1 0.75 4.0", stored.correct + " " + stored.incorrect + " " + stored.unattempted
                + " " + stored.accuracy + " " + stored.fullScore);
        // Entries are joined by "/<-->/" and end with the milliseconds spent: 5000 ms on question
        // 1 (ten characters in all) and 4000 to 5999 ms on question 2.
        String[] times = stored.answerArray.split("/<-->/");                // 5 s on question 1, 4.5 s more on question 2
        assertTrue(stored.answerArray, times[0].startsWith("1:2:2:5") && times[0].length() == 10 && times[1].matches("2:1:3:[45]\\d{3}"));
        // The stored result is uploaded in the background; the wait ends when its status becomes
        // SYNCED.
        waitFor(() -> "SYNCED".equals(db.findPerformance(101, "test").syncStatus));
        assertEquals("0.75", bodies("/api/performance/update", "ST9012").get(0).get("accuracy").getAsString());
    }

    /**
     * The confirm dialog is left open while the timer expires, so the test submits itself;
     * pressing confirm afterwards must not store a second result.
     */
    @Test
    public void timedOutTestSubmitsItself() {
        Excercise test = startTest("ST9022", "Time and Work", "Time and Work Test 1");
        // Answers question 1, then moves to question 2 through its number button.
        click(test.findViewById(R.id.pager), "6 days");
        click(test.findViewById(R.id.pager), "2");                       // the last question bookmarked; the drawer's
        test.findViewById(R.id.bookmark_iv).performClick();              // subject shows the first, not bookmarked
        ListView subjects = test.findViewById(R.id.slider_list);
        subjects.performItemClick(subjects.getChildAt(0), 0, 0);
        idle();
        assertEquals(R.drawable.bookmark, shadowOf(((ImageView) test.findViewById(R.id.bookmark_iv)).getDrawable()).getCreatedFromResId());
        test.findViewById(R.id.submit_btn).performClick();               // time runs out under the confirm dialog
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // 16 minutes is longer than the test's time, so the countdown ends while the dialog is
        // showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Exactly one Performance row proves that the self-submit and the late confirm did not
        // both store a result.
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "Performance"));
        assertEquals("SUMMARY", text(test, R.id.submit_btn));
        Performance stored = db.findPerformance(102, "test");
        // One right, none wrong, one left unanswered, so accuracy is 1.0 with no deduction.
        assertEquals("1 0 1 1.0", stored.correct + " " + stored.incorrect + " " + stored.unattempted + " " + stored.accuracy);
        waitFor(() -> "SYNCED".equals(db.findPerformance(102, "test").syncStatus));
        assertEquals(1, bodies("/api/performance/update", "ST9022").size());
    }

    /**
     * Takes test 101 as in the scoring test, then checks the report's totals, per-topic breakdown,
     * share text and read-only review.
     */
    @Test
    public void reportShowsScoreTopicsSharesAndReviews() {
        Excercise test = startTest("ST9013", "Percentages", "Percentages Test 1");
        answerOneRightOneWrong(test);
        submit(test);
        // The button now reads SUMMARY, and tapping it starts the report screen.
        test.findViewById(R.id.submit_btn).performClick();               // SUMMARY
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, shadowOf(test).getNextStartedActivity()).setup().get();
        // Score over full score, then correct, attempted (1 + 1 = 2), incorrect and unattempted
        // counts.
        assertEquals("0.75 / 4.0 1 2 1 1", text(report, R.id.acc_tv,
                R.id.correct_cnt_tv, R.id.attempt_cnt_tv, R.id.incorrect_cnt_tv, R.id.unattempted_cnt_tv));
        ExpandableListView sections = report.findViewById(R.id.lvExp);
        assertEquals(1, sections.getExpandableListAdapter().getGroupCount());
        View topic = sections.getExpandableListAdapter().getChildView(0, 0, true, null, sections);
        String row = text(topic, R.id.topic_name_tv, R.id.topic_correct_tv, R.id.topic_incorrect_tv, R.id.topic_time_tv);
        // One topic with one right and one wrong; its time is non-zero because 5 s passed on
        // question 1.
        assertTrue(row, row.matches("Percentages 1 1 00:00:\\d\\d") && !row.endsWith("00:00:00"));

        shadowOf(report).clickMenuItem(R.id.share_iv);
        // Sharing goes through a chooser, so the send intent is unwrapped from its EXTRA_INTENT.
        Intent share = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I scored 0.75"));

        report.findViewById(R.id.review_tv).performClick();
        Excercise review = Robolectric.buildActivity(Excercise.class, shadowOf(report).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("SUMMARY", text(review, R.id.submit_btn));
        // Review reopens the test already submitted, so no timer is shown.
        assertEquals(View.GONE, review.findViewById(R.id.timer_tv).getVisibility());
        // Tapping another option in review leaves question 2's stored answer "2" unchanged.
        click(review.findViewById(R.id.pager), "20");                     // read-only: changes nothing
        assertEquals("2", review.answers.get(1).getSelectedAnswers());
        // Waits for the background upload to finish so it cannot run into a later test.
        waitFor(() -> "SYNCED".equals(db.findPerformance(101, "test").syncStatus));
    }

    @Test
    public void studyMaterialsTwoPerRowOpenTheirPdf() {
        home("ST9021");
        // Nothing in the app inserts Material rows (gaps tests-payment.md D.6): into the DB's own table.
        for (String title : new String[]{"Formulas", "Shortcuts", "Solved Examples"}) {
            // All three rows share materialId 1; only the topic title and file path differ.
            db.getWritableDatabase().execSQL("INSERT INTO Material(materialId,batch,subject,topic,path) VALUES(1,?,?,?,?)",
                    new Object[]{"JKBANK2015", "Quantitative Aptitude", title, "/sdcard/Rise/" + title + ".pdf"});
        }
        // Nothing passes study_mode 2 (D.6): the fragment goes into the home screen's frame as its drawer does.
        Bundle args = new Bundle();
        args.putString("subject", "Quantitative Aptitude");
        args.putInt("study_mode", 2);
        TestListFragment materials = new TestListFragment();
        materials.setArguments(args);
        home.getFragmentManager().beginTransaction().replace(R.id.content_frame, materials).commit();
        idle();
        ViewGroup table = home.findViewById(R.id.chapters);
        // Materials are laid out two per row, so three titles fill two rows.
        assertEquals(2, table.getChildCount());
        assertEquals("Solved Examples", text(table.getChildAt(1), R.id.button1));
        // The odd third title leaves the second button of the last row invisible rather than gone,
        // keeping the column width.
        assertEquals(View.INVISIBLE, table.getChildAt(1).findViewById(R.id.button2).getVisibility());
        click(table, "Shortcuts");
        Intent pdf = shadowOf(home).getNextStartedActivity();
        // The tap opens the material's file path as a PDF view intent.
        assertEquals(Intent.ACTION_VIEW + " application/pdf /sdcard/Rise/Shortcuts.pdf",
                pdf.getAction() + " " + pdf.getType() + " " + pdf.getData().getPath());
    }

    // ---- helpers ----

    /** A registered banking student on the home screen; an earlier list reply stored a paid Percentages test. */
    private void home(String roll) {
        // These prefs make the home screen act as a signed-in banking student without going
        // through login.
        AppUtils.setPref(app, "batch", "JKBANK2015");
        AppUtils.setPref(app, "rollNumber", roll);
        AppUtils.setPref(app, "courses", COURSES);
        home = Robolectric.buildActivity(Rise.class).setup().get();
        db = DatabaseHelper.getInstance(home);
        // Stands in for a stored list reply, so the topic shows a paid row before the server
        // answers.
        storeTest("104", "Percentages Test 2", "BANKPRO");
    }

    /** A Percentages test row as a list reply stores it. */
    private void storeTest(String id, String title, String packageCodes) {
        // Columns as a list reply fills them; downloaded is stored as the string "false", and the
        // later flag checks compare strings.
        db.getWritableDatabase().execSQL("INSERT INTO TestOrPractice(testOrPracticeId,batch,subject,topic,subTopic,"
                + "duration,packageCodes,numberOfQuestion,difficultyLevel,downloaded) VALUES(?,?,?,?,?,?,?,?,?,?)",
                new Object[]{id, "JKBANK2015", "Quantitative Aptitude", "Percentages", title, "20", packageCodes, 5, "hard", "false"});
    }

    /** The drawer's subject row, then the topic row; returns the test list. */
    private RecyclerView openTopic(String topic) {
        click(home.findViewById(R.id.nav_left_drawer), "Quantitative Aptitude");
        idle();
        click(home.findViewById(R.id.content_frame), topic);
        // Commits the topic fragment at once so its RecyclerView can be found by id.
        home.getFragmentManager().executePendingTransactions();
        return home.findViewById(R.id.test_or_practice_rcv);
    }

    /** Downloads the test from its topic list, taps it again and proceeds from the instructions. */
    private Excercise startTest(String roll, String topic, String title) {
        home(roll);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView list = openTopic(topic);
        // Waits until the list reply has added the test's row.
        waitFor(() -> idle() && find(list, title) != null);
        // The first tap downloads; the row's progress bar is hidden again once the download ends.
        click(list, title);
        View progress = ((View) find(list, title).getParent()).findViewById(R.id.progress_bar);
        waitFor(() -> idle() && progress.getVisibility() == View.GONE);
        // The second tap, on a downloaded test, opens the instructions screen, whose proceed
        // button starts the test.
        click(list, title);
        Robolectric.buildActivity(InstructionsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get()
                .findViewById(R.id.proceed).performClick();
        // Builds the activity from the intent that proceed started, so it gets the test's extras.
        exercise = Robolectric.buildActivity(Excercise.class, shadowOf(home).getNextStartedActivity()).setup();
        idle();
        return exercise.get();
    }

    /** Question 1 right ("30"), 5 s later question 2 wrong ("20%"), question 3 left. */
    private static void answerOneRightOneWrong(Excercise test) {
        View page = test.findViewById(R.id.pager);
        // "30" is question 1's right answer; the 5 s idle is the time recorded for question 1.
        click(page, "30");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // "2" is question 2's number button, and "20%" is a wrong answer on that page.
        click(page, "2");
        idle();
        click(page, "20%");
        idle();
    }

    private static void submit(Excercise test) {
        test.findViewById(R.id.submit_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog must be the submit prompt before its positive button is pressed.
        assertNotNull(find(confirm.getWindow().getDecorView(), "Are you sure to submit ?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The server holds this student's earlier result of test 101, uploaded by the app's own syncer. */
    private void serverHoldsResult() {
        // An earlier result of test 101 for the current roll number, marked UNSYNCED so the syncer
        // uploads it.
        db.insertPerformance(new Performance(-1, -1, "JKBANK2015", 101, 1, 1, 1, "test", pref("rollNumber"),
                "1:2:2:4000/<-->/2:1:3:3000/<-->/3::1,2:0", "0.75", "7000", "UNSYNCED", "4.0"));
        new PerformanceSyncer(home).syncPerformance();
        // The syncer has finished once no unsynced row remains.
        waitFor(() -> db.findUnsyncedPerformance() == null);
        // Deleting the local rows leaves the result only on the server, for the download to fetch
        // back.
        db.getWritableDatabase().delete("Performance", null, null);
    }

    /** The bodies the server received on path from this roll number. */
    private static List<JsonObject> bodies(String path, String roll) {
        // Locks the server's list while filtering, since the server records requests from its own
        // thread.
        synchronized (server.received) {
            return server.received.stream().filter(r -> r.get("path").getAsString().equals(path)).map(r -> r.getAsJsonObject("body"))
                    .filter(b -> b.get("rollNumber").getAsString().equals(roll)).collect(Collectors.toList());
        }
    }

    private static boolean idle() {
        // 100 ms lets short delays and posted callbacks run without jumping over the timers under
        // test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    private static int icon(RecyclerView list, int row) {
        // The drawable's resource id shows which status icon the row shows.
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.status_iv)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the view showing the text, or the row around it that takes the tap. */
    private static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        // Views that are not visible are skipped with all their children, so hidden copies of a
        // text never match.
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the text's characters even when getText returns a styled
        // CharSequence.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
