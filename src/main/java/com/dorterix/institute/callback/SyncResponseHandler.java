/*
 * Completion callback for one performance upload. Only a result whose "success" reads as the
 * string "true" is acted on. That result marks the row SYNCED, writes it back to the Performance
 * table and starts the next upload. Null results, other values and exception arguments leave the
 * row untouched, so it is picked up again later.
 */
package com.dorterix.institute.callback;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.koushikdutta.async.future.FutureCallback;
import com.google.gson.JsonObject;
import com.dorterix.institute.DatabaseHelper;
import com.dorterix.institute.model.Performance;

final class SyncResponseHandler implements FutureCallback {

    final Performance performance;
    final PerformanceSyncer syncer;

    SyncResponseHandler(PerformanceSyncer psync, Performance perf) {
        this.syncer = psync;
        this.performance = perf;
    }

    @Override
    public final void onCompleted(Exception e, Object result) {
        // Parse the result
        JsonObject jResult = (JsonObject) result;
        // getAsString also turns a JSON boolean true into "true", so both the boolean and the
        // string form pass.
        if (jResult != null && jResult.has("success")
                && jResult.get("success").getAsString().equals("true")) {
            // set the sync status
            performance.syncStatus = "SYNCED";

            // Store the updated row
            DatabaseHelper dbHelper = syncer.dbHelper;
            Performance perf = this.performance;
            SQLiteDatabase mDB = dbHelper.getWritableDatabase();
            ContentValues vls = new ContentValues();
            vls.put("batch", perf.batch);
            vls.put("performanceId", Integer.valueOf(perf.performanceId));
            vls.put("testOrPracticeId", Integer.valueOf(perf.testOrPracticeId));
            vls.put("studyMode", perf.studyMode);
            vls.put("rollNumber", perf.rollNumber);
            vls.put("accuracy", perf.accuracy);
            vls.put("timeTaken", perf.timeTaken);
            vls.put("syncStatus", perf.syncStatus);
            vls.put("fullScore", perf.fullScore);
            // Rows are matched on test id and study mode, not performanceId, so every row sharing
            // that pair gets these values. Columns not put above keep their stored values.
            mDB.update("Performance", vls, "testOrPracticeId =? AND studyMode=?",
                    new String[]{"" + perf.testOrPracticeId, perf.studyMode});
            mDB.close();

            // Repeat
            syncer.syncPerformance();
        }
    }
    
}
