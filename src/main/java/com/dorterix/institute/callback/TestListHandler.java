/*
 * Handles the server's test list response. The spinner view is hidden first. When "success" is
 * true and a "tests" object is present, each of its member values is parsed into a TestItem,
 * inserted into the TestOrPractice table and passed to DatabaseHelper.filter if one is set. Each
 * test opens and closes the database on its own. A failed write is logged and the loop moves on. A
 * parse failure stops the remaining tests and goes to Crashlytics. The parsed list is built
 * locally and is not handed on.
 */
package com.dorterix.institute.callback;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.koushikdutta.async.future.FutureCallback;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorterix.institute.DatabaseHelper;
import com.dorterix.institute.model.TestItem;
import com.dorterix.institute.network.AppUtils;
import com.dorterix.institute.parser.TestOrPracticeParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TestListHandler implements FutureCallback {
    final Activity activity;
    final View view;

    public TestListHandler(View spinner, Activity parent) {
        this.view = spinner;
        this.activity = parent;
    }

    @Override
    public final void onCompleted(Exception e, Object result) {
        // Set up the variables
        JsonObject jResult = (JsonObject) result;

        // Hide spinner
        if (AppUtils.isNotEmpty(view))
            view.setVisibility(View.GONE);

        // Parse the response
        if (AppUtils.isNotEmpty(jResult)
                && AppUtils.isNotEmpty(jResult.get("success"))
                && jResult.get("success").getAsBoolean()) {
            if (AppUtils.isNotEmpty(jResult.get("tests"))) {
                try {
                    // Read the array
                    new TestOrPracticeParser();
                    Activity ctxt = this.activity;
                    // tests is read as a JSON object; its member keys are ignored and only the
                    // values are parsed.
                    JsonObject svals = jResult.get("tests").getAsJsonObject();
                    List<TestItem> parsed = new ArrayList<>();
                    for (Map.Entry<String, JsonElement> vals : svals.entrySet()) {
                        // This parse sits outside the inner try, so one malformed entry abandons
                        // the rest of the loop and reaches the outer catch.
                        TestItem test = TestOrPracticeParser.parseTestOrPractice(vals.getValue().getAsJsonObject());
                        DatabaseHelper dbHelper = DatabaseHelper.getInstance(ctxt);

                        // Add the test info to the database
                        try {
                            SQLiteDatabase mDB = dbHelper.getWritableDatabase();

                            // Use the numeric id when present
                            if(test.numericId > 0)
                                test.testOrPracticeId = "" + test.numericId;

                            // Add data to write
                            ContentValues vls = new ContentValues();
                            vls.put("testOrPracticeId", test.testOrPracticeId);
                            vls.put("batch", test.batch);
                            vls.put("section", test.section);
                            vls.put("subSection", test.subSection);
                            vls.put("duration", test.duration);
                            vls.put("subject", test.subject);
                            vls.put("subTopic", test.subTopic);
                            vls.put("topic", test.topic);
                            vls.put("packageCodes", test.packageCodes);
                            vls.put("percentCompleted", test.percentCompleted);
                            vls.put("timeStamp", test.timeStamp);
                            vls.put("numberOfQuestion", Integer.valueOf(test.numberOfQuestion));
                            vls.put("difficultyLevel", test.difficultyLevel);
                            vls.put("lectureStatus", test.lectureStatus);
                            vls.put("downloaded", test.downloaded);

                            // Insert the test row
                            mDB.insert("TestOrPractice", null, vls);

                            mDB.close();

                            // Push to filtered list if any
                            if(AppUtils.isNotEmpty(DatabaseHelper.filter))
                                DatabaseHelper.filter.onTestParsed(test);
                        } catch (Exception parseExp) {
                            AppUtils.logException(parseExp);
                        }

                        // Save the test in the results
                        parsed.add(test);
                    }
                } catch (Exception exp) {
                    Crashlytics.logException(exp);
                }
            }
        }
    }
}
