/*
 * Builds one TestItem from a test or practice JSON object. Values not read from the JSON are
 * passed as fixed ones: -1 first, an empty string, then "lectureStatus" and "false" last.
 */
package com.dorterix.institute.parser;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.dorterix.institute.model.TestItem;
import com.dorterix.institute.network.AppUtils;

/**
 * Parses a Test/Practice from the JSON response
 */
public final class TestOrPracticeParser {

	public static TestItem parseTestOrPractice(JsonObject jsonObjectTest) {
		TestItem testItem;
		try {
			// A missing key or a wrong-typed value, here or in the constructor arguments, lands in
			// the catch.
			String duration = jsonObjectTest.get("duration").getAsString();

			if (!AppUtils.isNotEmpty((Object) duration)) {
				duration = "0";
			}

			testItem = new TestItem(-1, jsonObjectTest.get("id").getAsString(), jsonObjectTest.get("batch").getAsString(),
					jsonObjectTest.get("sections").getAsString(), jsonObjectTest.get("subSections").getAsString(), duration,
					jsonObjectTest.get("subject").getAsString(), jsonObjectTest.get("subTopic").getAsString(),
					jsonObjectTest.get("topic").getAsString(), jsonObjectTest.get("packageCodes").getAsString(), "",
					jsonObjectTest.get("timestamp").getAsString(), jsonObjectTest.get("numberOfQuestion").getAsInt(),
					jsonObjectTest.get("difficultyLevel").getAsString(), "lectureStatus", "false");

		} catch (Exception e) {
			// The exception is logged and null is returned, so callers must check for null.
			testItem = null;
			Crashlytics.logException(e);
		}
		return testItem;
	}
}
