package com.dorterix.institute.parser;

import com.logging.crash.Logger;
import com.google.gson.w;
import com.dorterix.institute.model.TestItem;
import com.dorterix.institute.network.AppUtils;

/**
 * Parses a Test/Practice from the JSON response
 */
public final class TestOrPracticeParser {

	/**
	 * Returns null if any field read throws, logging the exception. New items always have
	 * downloaded set to "false".
	 */
	public static TestItem parseTestOrPractice(w jsonObjectTest) {
		TestItem testItem;
		try {
			String duration = jsonObjectTest.b("duration").c();

			// A missing or empty duration is stored as "0" rather than empty.
			if (!AppUtils.isNotEmpty((Object) duration)) {
				duration = "0";
			}

			testItem = new TestItem(-1, jsonObjectTest.b("id").c(), jsonObjectTest.b("batch").c(),
					jsonObjectTest.b("sections").c(), jsonObjectTest.b("subSections").c(), duration,
					jsonObjectTest.b("subject").c(), jsonObjectTest.b("subTopic").c(),
					jsonObjectTest.b("topic").c(), jsonObjectTest.b("packageCodes").c(), "",
					jsonObjectTest.b("timestamp").c(), jsonObjectTest.b("numberOfQuestion").g(),
					jsonObjectTest.b("difficultyLevel").c(), "lectureStatus", "false");

		} catch (Exception e) {
			testItem = null;
			Logger.logException(e);
		}
		return testItem;
	}
}
