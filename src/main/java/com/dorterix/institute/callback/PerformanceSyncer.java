package com.dorterix.institute.callback;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.w;
import com.dorterix.institute.DatabaseHelper;
import com.dorterix.institute.model.Performance;
import com.dorterix.institute.network.ApiClient;
import com.dorterix.institute.network.AppUtils;
import com.dorterix.institute.parser.TestResultParser;

/**
 * Uploads stored performance rows one at a time. Each successful reply marks the row synced and
 * calls syncPerformance again for the next one.
 */
@SuppressLint("DefaultLocale")
public final class PerformanceSyncer {

    private final Context context;
    final DatabaseHelper dbHelper;
    int retryCount = 0;

    public PerformanceSyncer(Context ctx) {
        this.context = ctx;
        this.dbHelper = DatabaseHelper.getInstance(ctx);
    }

    /**
     * Does nothing when offline or when no unsynced row is found. The chain stops there until
     * something calls this again.
     */
    public final void syncPerformance() {
        if (AppUtils.isNetworkAvailable(context)) {
            // Look up if any pending sync
            Performance performance = dbHelper.findUnsyncedPerformance();

            if (AppUtils.isNotEmpty(performance)) {
                // Set up the sync parser and params
                TestResultParser parser = new TestResultParser();
                // The same context feeds the parser and the roll number and batch read from
                // preferences.
                Context ctx = parser.context = context;
                w params = new w();
                params.a("rollNumber", AppUtils.getPrefOrEmpty(ctx, "rollNumber"));
                params.a("answerArray", performance.answerArray);
                params.a("batch", AppUtils.getPrefOrEmpty(ctx, "batch"));
                params.a("studyMode", performance.studyMode);
                params.a("testOrPracticeId", Integer.valueOf(performance.testOrPracticeId));
                params.a("correct", Integer.valueOf(performance.correct));
                params.a("incorrect", Integer.valueOf(performance.incorrect));
                params.a("unattempted", Integer.valueOf(performance.unattempted));
                params.a("accuracy", performance.accuracy);
                params.a("timeTaken", performance.timeTaken);
                params.a("fullScore", performance.fullScore);

                // Trigger the api sync
                String url = "https://api.coaching-app.example/api/performance/update";
                // The handler keeps this syncer and the row so that a successful reply can update
                // that row and continue the loop.
                ApiClient.postForm(context, url, params, new SyncResponseHandler(this, performance));
            }
        }
    }

}
