/*
 * Handles the reply to a question fetch for one test. A JSON reply's questions array goes to
 * TestQuestionsSaver with the test and the TestParseCallback. Its performance object is parsed by
 * TestResultParser and inserted into the adapter's database. When no questions list comes back, a
 * toast shows the reply's message or the check internet text, and the list is redrawn.
 */
package com.dorterix.institute.ui;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.dorterix.institute.R;
import com.dorterix.institute.callback.TestParseCallback;
import com.dorterix.institute.model.Performance;
import com.dorterix.institute.model.QuestionData;
import com.dorterix.institute.model.TestItem;
import com.dorterix.institute.parser.TestQuestionsSaver;
import com.dorterix.institute.parser.TestResultParser;

import java.util.List;

import static com.dorterix.institute.network.AppUtils.isNotEmpty;
import static com.dorterix.institute.network.AppUtils.showToast;

final class QuestionFetchCallback implements FutureCallback {
    final TestListAdapter adapter;
    final int position;
    final TestItem test;
    final TestParseCallback callback;

    QuestionFetchCallback(TestListAdapter adapter, int position, TestItem test,
                          TestParseCallback callback) {
        this.adapter = adapter;
        this.position = position;
        this.test = test;
        this.callback = callback;
    }

    @Override
    public final void onCompleted(Exception e, Object result) {
        JsonObject json;
        // The exception argument is never read, and the outcome is judged from result alone.
        // result must be a JsonObject or null, or this cast throws.
        json = (JsonObject) result;
        List<QuestionData> questions = null;
        if (isNotEmpty(json)) {
            if (json.has("questions")) {
                TestQuestionsSaver saver = new TestQuestionsSaver();
                // The callback is handed to the saver, and this method never calls it itself.
                // TestItemClickListener passes the test id as position.
                questions = saver.saveQuestions(adapter.activity, json.get("questions").getAsJsonArray(),
                        position, test, callback);
            }
            if (json.has("performance")) {
                TestResultParser resultParser = new TestResultParser();
                Performance performance =
                        resultParser.parseTestResult(adapter.activity, json.get("performance").getAsJsonObject());
                // Performance is stored even when no questions are saved, so a reply with only
                // performance keeps it and still shows the toast.
                adapter.database.insertPerformance(performance);
            }
        }
        // Nothing saved (a failed fetch, or a reply with no questions) says why; the rebind puts
        // the row's icon back.
        if (questions == null) {
            showToast(adapter.activity, isNotEmpty(json) && json.has("message") ? json.get("message").getAsString()
                    : adapter.activity.getResources().getString(R.string.check_internet));
            adapter.notifyDataSetChanged();
        }
    }
}
