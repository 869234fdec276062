package com.dorterix.institute.parser;

import android.content.Context;

import com.logging.crash.Logger;
import com.google.gson.w;
import com.dorterix.institute.model.Performance;

public final class TestResultParser {

	public Context context;

	/**
	 * Returns null if any field read throws; the exception is logged, not rethrown. The local id
	 * is always -1, the type "test" and the status "SYNCED".
	 */
	public final Performance parseTestResult(Context context, w jsonObjectResult) {
		this.context = context;
		Performance performance = null;

		try {
			performance = new Performance(-1, jsonObjectResult.b("id").g(), jsonObjectResult.b("batch").c(), jsonObjectResult.b("testOrPracticeId").g(), 
					jsonObjectResult.b("correct").g(), jsonObjectResult.b("incorrect").g(), jsonObjectResult.b("unattempted").g(), "test",
					jsonObjectResult.b("rollNumber").c(), jsonObjectResult.b("answerArray").c(),
					jsonObjectResult.b("accuracy").c(), jsonObjectResult.b("timeTaken").c(), "SYNCED", jsonObjectResult.b("fullScore").c());

		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException(e);
		}

		return performance;
	}
}
