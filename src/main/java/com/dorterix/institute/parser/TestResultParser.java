/*
 * Builds a Performance from a test result JSON object, with the first argument fixed at -1, the
 * type at "test" and the status at "SYNCED". Any missing or wrong-typed field is logged and gives
 * null.
 */
package com.dorterix.institute.parser;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.dorterix.institute.model.Performance;

public final class TestResultParser {

	/**
	 * Overwritten with the given context by each parseTestResult call.
	 */
	public Context context;

	public final Performance parseTestResult(Context context, JsonObject jsonObjectResult) {
		this.context = context;
		Performance performance = null;

		try {
			performance = new Performance(-1, jsonObjectResult.get("id").getAsInt(), jsonObjectResult.get("batch").getAsString(), jsonObjectResult.get("testOrPracticeId").getAsInt(), 
					jsonObjectResult.get("correct").getAsInt(), jsonObjectResult.get("incorrect").getAsInt(), jsonObjectResult.get("unattempted").getAsInt(), "test",
					jsonObjectResult.get("rollNumber").getAsString(), jsonObjectResult.get("answerArray").getAsString(),
					jsonObjectResult.get("accuracy").getAsString(), jsonObjectResult.get("timeTaken").getAsString(), "SYNCED", jsonObjectResult.get("fullScore").getAsString());

		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}

		return performance;
	}
}
