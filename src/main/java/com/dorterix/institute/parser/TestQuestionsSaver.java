/*
 * Parses a test's question JSON into QuestionData, stores the questions through DatabaseHelper and
 * marks the test downloaded in the TestOrPractice table. It then tells the callback and marks the
 * test's Notice row SYNCED. All steps run in order inside one try, so a failure partway leaves the
 * earlier writes in place and still returns the list built so far. Questions that fail to parse
 * are dropped one by one rather than failing the batch.
 */
package com.dorterix.institute.parser;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorterix.institute.DatabaseHelper;
import com.dorterix.institute.callback.TestParseCallback;
import com.dorterix.institute.model.Notice;
import com.dorterix.institute.model.QuestionData;
import com.dorterix.institute.model.TestItem;
import com.dorterix.institute.network.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the Questions of test to database
 */
public final class TestQuestionsSaver {

    /**
     * Set from DatabaseHelper.getInstance on each saveQuestions call and reused for every read and
     * write in that call.
     */
    private DatabaseHelper database;

    public final List<QuestionData> saveQuestions(Activity activity, JsonArray jsonArrayQuestions, int testId, TestItem testItem, TestParseCallback callback) {

        // An empty array gives null, not an empty list, so callers must tell the two apart.
        if (!AppUtils.isNotEmpty(jsonArrayQuestions) || jsonArrayQuestions.size() == 0) {
            return null;
        }

        // Stays null if getInstance throws, so null can also come back through the catch path.
        List<QuestionData> listQuestions = null;

        try {
            database = DatabaseHelper.getInstance(activity);
            listQuestions = new ArrayList<QuestionData>();
            for (int i = 0; i < jsonArrayQuestions.size(); i++) {

                JsonObject jsonObjectQuestion = jsonArrayQuestions.get(i).getAsJsonObject();

                QuestionData question = parseQuestion(jsonObjectQuestion, testId);

                // parseQuestion yields null for a question with a missing or wrong-typed field.
                // The list keeps only the questions that pass this check.
                if (AppUtils.isNotEmpty(question)) {
                    listQuestions.add(question);
                }
            }

            database.insertQuestions(listQuestions);

            // The flag is set on the passed object as well as in the row, so the TestItem handed
            // to onTestParsed already reads "true".
            testItem.downloaded = "true";
            SQLiteDatabase db = database.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("testOrPracticeId", testItem.testOrPracticeId);
            values.put("batch", testItem.batch);
            values.put("section", testItem.section);
            values.put("subSection", testItem.subSection);
            values.put("duration", testItem.duration);
            values.put("subject", testItem.subject);
            values.put("subTopic", testItem.subTopic);
            values.put("topic", testItem.topic);
            values.put("packageCodes", testItem.packageCodes);
            values.put("percentCompleted", testItem.percentCompleted);
            values.put("timeStamp", testItem.timeStamp);
            values.put("numberOfQuestion", testItem.numberOfQuestion);
            values.put("difficultyLevel", testItem.difficultyLevel);
            values.put("lectureStatus", testItem.lectureStatus);
            values.put("downloaded", testItem.downloaded);
            // Rewrites every listed column of the row matched by testOrPracticeId, not only
            // downloaded. If no row matches, nothing is written and no error is raised.
            db.update("TestOrPractice", values, "testOrPracticeId = ?", new String[]{String.valueOf(testItem.testOrPracticeId)});
            db.close();
            // The callback fires before the notice lookup, so it still runs if marking the notice
            // fails afterwards.
            callback.onTestParsed(testItem);

            //MARK NOTICE AS SYNCED WHEN TEST HAS BEEN DOWNLOADED
            String notice_select_query = "SELECT  * FROM Notice WHERE rowId=? AND studyMode=?";
            SQLiteDatabase db2 = database.getReadableDatabase();
            // The notice is found by a rowId equal to testId and a studyMode of "test", and only
            // the first match is used.
            Cursor cursor = db2.rawQuery(notice_select_query, new String[]{String.valueOf(testId), "test"});
            Notice notice = null;
            if (cursor.moveToFirst()) {
                // Columns 0, 1 and 3 are parsed as ints, and 2, 4 and 5 are read as strings. A
                // non-numeric value in an int column throws into the catch.
                notice = new Notice(Integer.parseInt(cursor.getString(0)), Integer.parseInt(cursor.getString(1)),
                        Integer.parseInt(cursor.getString(3)), cursor.getString(2), cursor.getString(4), cursor.getString(5));
            }
            cursor.close();
            db2.close();

            // With no matching notice, the method ends here with the saved list.
            if (!AppUtils.isNotEmpty(notice)) {
                return listQuestions;
            }
            notice.syncStatus = "SYNCED";
            SQLiteDatabase db1 = database.getWritableDatabase();
            ContentValues values1 = new ContentValues();
            values1.put("noticeId", notice.noticeId);
            values1.put("studyMode", "test");
            values1.put("rowId", notice.rowId);
            values1.put("syncStatus", notice.syncStatus);
            values1.put("message", notice.message);
            // Writes the loaded notice values back with syncStatus set to SYNCED, matching the row
            // by its id.
            db1.update("Notice", values1, "id = " + notice.id, null);
            db1.close();
            //MARK NOTICE AS SYNCED WHEN TEST HAS BEEN DOWNLOADED

        } catch (Exception e) {

            e.printStackTrace();
            Crashlytics.logException(e);
        }

        return listQuestions;
    }

    /**
     * Builds one QuestionData for the given test, with -1 and "test" fixed. questionText and
     * solutionText pass through cleanHtml, and optionsJSON is kept as its JSON array text. marks
     * is read as a float and truncated toward zero, so 2.75 becomes 2. Any failure logs the
     * exception and yields null.
     */
    private static QuestionData parseQuestion(JsonObject jsonObjectQuestion, int testId) {

        QuestionData question;

        try {

            question = new QuestionData(-1, testId, jsonObjectQuestion.get("id").getAsInt(), "test",
                    jsonObjectQuestion.get("section").getAsString(), jsonObjectQuestion.get("subSection").getAsString(), cleanHtml(jsonObjectQuestion.get("questionText").getAsString()),
                    cleanHtml(jsonObjectQuestion.get("solutionText").getAsString()), jsonObjectQuestion.get("options").getAsString(), jsonObjectQuestion.get("optionsJSON").getAsJsonArray().toString(),
                    jsonObjectQuestion.get("hint").getAsString(), jsonObjectQuestion.get("solution").getAsString(), jsonObjectQuestion.get("imagePath").getAsString(),
                    jsonObjectQuestion.get("solutionPath").getAsString(), "IS NULL FOR NOW --@JORDAN", (int) jsonObjectQuestion.get("marks").getAsFloat(), jsonObjectQuestion.get("negativePercentage").getAsInt());

        } catch (Exception e) {
            question = null;
            Crashlytics.logException(e);
        }
        return question;
    }

    /**
     * Cleans HTML String
     *
     * @param html The html to be cleaned
     * @return String
     */
    private static String cleanHtml(String html) {
        // Input that AppUtils.isNotEmpty rejects gives an empty string instead of being passed
        // through.
        if (!AppUtils.isNotEmpty((Object) html)) {
            return "";
        } else {
            // Order matters. Removing "<p>&nbsp;</p>\r\n" first drops whole blank paragraphs.
            // Doing the &nbsp; swap first would leave "<p> </p>" behind.
            return html.replace("<p>&nbsp;</p>\r\n", "").replace("&nbsp;", " ");
        }
    }
}
