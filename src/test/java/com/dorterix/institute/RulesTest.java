/*
 * Checks app rules below the screens: package-code matching in AppUtils, what CourseListParser and
 * TestListHandler keep, how DatabaseHelper round-trips a question, title casing, and ApiClient's
 * handling of replies that are not a JSON object. Before each test, open() builds a bare Activity
 * only to serve as a Context and takes the DatabaseHelper instance from it. Inputs are written
 * with single quotes and turned into JSON by json(). storeTests() hands a tests reply to
 * TestListHandler as a finished download would.
 */
package com.dorterix.institute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorterix.institute.callback.TestListHandler;
import com.dorterix.institute.model.QuestionData;
import com.dorterix.institute.model.Section;
import com.dorterix.institute.model.TestItem;
import com.dorterix.institute.network.ApiCallback;
import com.dorterix.institute.network.ApiClient;
import com.dorterix.institute.network.AppUtils;
import com.dorterix.institute.parser.CourseListParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RulesTest extends AppTest {
    private Activity activity;
    private DatabaseHelper db;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).get();
        db = DatabaseHelper.getInstance(activity);
    }

    /**
     * Single quotes become double quotes so JSON can be written inline without escapes; for the
     * same reason no value here can hold an apostrophe.
     */
    private static JsonObject json(String text) {
        return new JsonParser().parse(text.replace('\'', '"')).getAsJsonObject();
    }

    @Test
    public void packageCodeCheck() {
        // null never matches, and free matches with no code stored at all.
        assertFalse(AppUtils.hasPackageCode(activity, null));
        assertTrue(AppUtils.hasPackageCode(activity, "free"));
        assertFalse(AppUtils.hasPackageCode(activity, "BANKPRO"));
        AppUtils.setPref(activity, "packageCodes", "JEEPRO/<-->/BANKPRO");
        assertTrue(AppUtils.hasPackageCode(activity, "BANKPRO"));
        // Both sides may hold several codes joined by /<-->/; one shared code, BANKPRO here, is
        // enough.
        assertTrue(AppUtils.hasPackageCode(activity, "MOCK/<-->/BANKPRO"));
        // Codes compare whole, so BANK is not matched by the stored BANKPRO.
        assertFalse(AppUtils.hasPackageCode(activity, "BANK"));
    }

    @Test
    public void parsersKeepCompleteEntries() {
        List<Section> courses = CourseListParser.parseCourses(activity, json("{'c':{'name':'Bank','batch':'JKBANK2015','imageUrl':'i',"
                + "'description':'d','subjects':{'q':{'imageUrl':'i','name':'Quant','topicList':['Percentages']},"
                + "'s':{'imageUrl':'i','name':'Banking Test Series','topicList':[]}}}}"));
        // A course's title comes from its batch, not from its name.
        assertEquals("JKBANK2015", courses.get(0).title);
        assertEquals("Percentages", courses.get(0).chapters.get(0).topics.get(0).name);
        String cached = AppUtils.getPrefOrEmpty(activity, "courses");
        assertTrue(CourseListParser.parseCourses(activity, new JsonObject()).isEmpty());
        // An empty reply gives no courses and leaves the cached courses preference as it was.
        assertEquals(cached, AppUtils.getPrefOrEmpty(activity, "courses"));

        // 105 comes without numberOfQuestion and is dropped; 104 is stored column by column.
        storeTests(test("104", ",'duration':'','numberOfQuestion':3") + "," + test("105", ",'duration':'5'"));
        List<TestItem> stored = db.getTestsOrPractices("Quant", "Percentages", null);
        assertEquals(1, stored.size());
        TestItem t = stored.get(0);
        // The empty duration is stored as 0, percentCompleted starts empty and downloaded starts
        // as false.
        assertEquals(Arrays.asList("104", "Test 104", "0", "BANKPRO", "", 3, "easy", "false"), Arrays.asList(t.testOrPracticeId,
                t.subTopic, t.duration, t.packageCodes, t.percentCompleted, t.numberOfQuestion, t.difficultyLevel, t.downloaded));
    }

    @Test
    public void databaseMapsQuestions() {
        db.insertQuestions(Arrays.asList(new QuestionData(-1, 101, 7, "test", "Quant", "Ratios", "<p>Q</p>", "<p>S</p>",
                "single", "[]", "hint", "solution", "q.png", "s.png", "link", 2, 25)));
        QuestionData q = db.getQuestions(101, "test").get(0);
        // The expected values repeat the constructor's arguments after the first, in order, so
        // each field read back must hold the argument passed in the same place.
        assertEquals(Arrays.asList(101, 7, "test", "Quant", "Ratios", "<p>Q</p>", "<p>S</p>", "single", "[]", "hint",
                        "solution", "q.png", "s.png", "link", 2, 25),
                Arrays.asList(q.testId, q.sequence, q.imageUrl, q.explanation, q.hint, q.passage, q.solution, q.tags,
                        q.optionsJson, q.section, q.answerKey, q.answerText, q.language, q.mediaUrl, q.difficulty, q.marks));
    }

    @Test
    public void titleCaseDropsEmptyPieces() {
        // The leading space and the double space make empty pieces, which are dropped rather than
        // capitalised.
        assertEquals("Time And Work", AppUtils.toTitleCase(" time  and WORK"));
        assertEquals("", AppUtils.toTitleCase(""));
    }

    @Test
    public void everyReplyThatIsNoObjectReachesOnError() {
        // An empty body, a JSON array and a cut-off object must each fail the same way.
        for (String body : new String[] {"", "[1]", "{\"courses\":"}) {
            int[] calls = {0, 0};                                        // onSuccess, onError
            // withReply makes the server answer every call inside the block with the given body.
            withReply(body, () -> {
                ApiClient.postJson(activity, "https://api.coaching.example/api/config/request", new JSONObject(), new ApiCallback() {
                    @Override
                    public void onError(Exception e) {
                        calls[1]++;
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        calls[0]++;
                    }
                });
                waitFor(() -> calls[1] == 1);
            });
            // The body is the failure message, so it names the reply that reached onSuccess.
            assertEquals(body, 0, calls[0]);
        }
    }

    private void storeTests(String tests) {
        AppUtils.setPref(activity, "batch", "JKBANK2015");
        db.getTestsOrPractices("Quant", "Percentages", null);   // as a topic row does: no list's filter is left set
        // The batch preference is set first, then the handler gets the reply as a finished call
        // would hand it over.
        new TestListHandler(null, activity).onCompleted(null, json("{'success':true,'tests':{" + tests + "}}"));
    }

    private static String test(String id, String more) {
        // Builds one test entry keyed by its id with the fields every stored test needs; more is
        // spliced in before the closing brace to add or leave out numberOfQuestion and duration.
        return "'" + id + "':{'id':'" + id + "','batch':'JKBANK2015','sections':'Quant','subSections':'Percentages','subject':'Quant',"
                + "'subTopic':'Test " + id + "','topic':'Percentages','packageCodes':'BANKPRO','timestamp':'1','difficultyLevel':'easy'" + more + "}";
    }
}
