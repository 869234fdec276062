package com.dorterix.institute.ui;

import com.b.a.b.g;
import com.google.gson.w;
import com.dorterix.institute.callback.TestParseCallback;
import com.dorterix.institute.model.Performance;
import com.dorterix.institute.model.TestItem;
import com.dorterix.institute.parser.TestQuestionsSaver;
import com.dorterix.institute.parser.TestResultParser;

import static com.dorterix.institute.network.AppUtils.isNotEmpty;

/**
 * Handles the question fetch response. The position field receives the test id from
 * TestItemClickListener.
 */
final class QuestionFetchCallback implements g {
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
    public final void a(Exception e, Object result) {
        w json;
        json = (w) result;
        if (isNotEmpty(json)) {
            // The done callback is handed on only here, so a response without questions never
            // reaches it.
            if (json.a("questions")) {
                TestQuestionsSaver saver = new TestQuestionsSaver();
                saver.saveQuestions(adapter.activity, json.b("questions").j(),
                        position, test, callback);
            }
            if (json.a("performance")) {
                TestResultParser resultParser = new TestResultParser();
                Performance performance =
                        resultParser.parseTestResult(adapter.activity, json.b("performance").i());
                // The stored performance is what later makes TestItemClickListener send SUBMITTED
                // true.
                adapter.database.insertPerformance(performance);
            }
        }
    }
}
