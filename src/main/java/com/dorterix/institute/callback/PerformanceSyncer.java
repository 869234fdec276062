/*
 * Uploads locally stored performance results one row at a time when the device has a network. Each
 * call asks DatabaseHelper for one unsynced Performance and posts its scores, together with the
 * roll number and batch from stored preferences, as a form. The post is answered by
 * SyncResponseHandler, which marks the row synced through this object's dbHelper and calls
 * syncPerformance again. This repeats until no unsynced row is left or the network is gone.
 */
package com.dorterix.institute.callback;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.JsonObject;
import com.dorterix.institute.DatabaseHelper;
import com.dorterix.institute.model.Performance;
import com.dorterix.institute.network.ApiClient;
import com.dorterix.institute.network.AppUtils;
import com.dorterix.institute.parser.TestResultParser;

@SuppressLint("DefaultLocale")
public final class PerformanceSyncer {

    private final Context context;
    /**
     * Package-private so SyncResponseHandler can write the synced row through the same helper.
     */
    final DatabaseHelper dbHelper;
    int retryCount = 0;

    public PerformanceSyncer(Context ctx) {
        this.context = ctx;
        this.dbHelper = DatabaseHelper.getInstance(ctx);
    }

    public final void syncPerformance() {
        // Offline calls do nothing; the pending row stays unsynced and is retried on a later call.
        if (AppUtils.isNetworkAvailable(context)) {
            // Look up if any pending sync
            Performance performance = dbHelper.findUnsyncedPerformance();

            // When no row is pending the chain of repeat calls from SyncResponseHandler ends here.
            if (AppUtils.isNotEmpty(performance)) {
                // Set up the sync parser and params
                TestResultParser parser = new TestResultParser();
                // ctx and the parser's context both refer to the context given to the constructor.
                Context ctx = parser.context = context;
                JsonObject params = new JsonObject();
                // Roll number and batch are read from stored preferences, not from the Performance
                // row.
                params.addProperty("rollNumber", AppUtils.getPrefOrEmpty(ctx, "rollNumber"));
                params.addProperty("answerArray", performance.answerArray);
                params.addProperty("batch", AppUtils.getPrefOrEmpty(ctx, "batch"));
                params.addProperty("studyMode", performance.studyMode);
                params.addProperty("testOrPracticeId", Integer.valueOf(performance.testOrPracticeId));
                params.addProperty("correct", Integer.valueOf(performance.correct));
                params.addProperty("incorrect", Integer.valueOf(performance.incorrect));
                params.addProperty("unattempted", Integer.valueOf(performance.unattempted));
                params.addProperty("accuracy", performance.accuracy);
                params.addProperty("timeTaken", performance.timeTaken);
                params.addProperty("fullScore", performance.fullScore);

                // Trigger the api sync
                String url = "https://api.coaching-app.example/api/performance/update";
                // The handler receives this syncer and the row, so that a success can mark the row
                // and start the next upload.
                ApiClient.postForm(context, url, params, new SyncResponseHandler(this, performance));
            }
        }
    }

}
