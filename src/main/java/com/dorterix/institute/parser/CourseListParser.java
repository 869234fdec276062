/*
 * Turns a JSON object of courses into Section objects. Each Section holds Chapter objects built
 * from its subjects, and each Chapter holds Topic objects made from the names in its topicList
 * array. Only entry values are used, never keys, and entries are taken in the order the Gson
 * object yields them. Nothing here catches, so a missing field or a value of the wrong shape
 * throws out of parseCourses. After a non-empty result, the raw JSON is saved under the "courses"
 * preference.
 */
package com.dorterix.institute.parser;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorterix.institute.R;
import com.dorterix.institute.model.Chapter;
import com.dorterix.institute.model.Section;
import com.dorterix.institute.model.Topic;
import com.dorterix.institute.network.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Used to parse Courses List and all their details from the JSON response
 */
public final class CourseListParser {

	public static List<Section> parseCourses(Activity activity, JsonObject jsonObjectCourses) {

		List<Section> listSection;

		if (!AppUtils.isNotEmpty(jsonObjectCourses)) {
			listSection = new ArrayList<>();
			return listSection;
		}

		listSection = new ArrayList<Section>();

		for (Map.Entry<String, JsonElement> courseEntry : jsonObjectCourses.entrySet()) {

			JsonObject courseObject = courseEntry.getValue().getAsJsonObject();

			Section section = new Section();
			// Fields map by this code, not by their names: name goes to key, batch to title,
			// imageUrl to summary and description to code.
			section.key = courseObject.get("name").getAsString();
			section.title = courseObject.get("batch").getAsString();
			section.summary = courseObject.get("imageUrl").getAsString();
			section.code = courseObject.get("description").getAsString();

			List<Chapter> listChapters = new ArrayList<>();

			JsonObject jsonObjectSubjects = courseObject.get("subjects").getAsJsonObject();

			for (Map.Entry<String, JsonElement> subjectEntry : jsonObjectSubjects.entrySet()) {

				JsonObject subjectObject = subjectEntry.getValue().getAsJsonObject();

				Chapter chapter = new Chapter();
				// Likewise the subject's imageUrl is stored in code.
				chapter.code = subjectObject.get("imageUrl").getAsString();
				chapter.name = subjectObject.get("name").getAsString();

				// Sample and test series subjects get level 2, all others level 1
				if (chapter.name.contains("Sample") || chapter.name.contains("Test Series") || chapter.name.contains("test series")
						|| chapter.name.contains("test Series")) {
					// Reached only through a case-sensitive substring match: "Sample Paper" and
					// "Maths test series" give 2, while "sample paper" or "TEST SERIES" fall
					// through to 1.
					chapter.level = 2;
				} else {
					chapter.level = 1;
				}

				// order holds a drawable resource id, the same one for every chapter.
				chapter.order = R.drawable.course;

				List<Topic> listTopics = new ArrayList<>();

				JsonArray jsonArrayTopics = subjectObject.get("topicList").getAsJsonArray();

				for (int i = 0; i < jsonArrayTopics.size(); i++) {
					Topic topic = new Topic();
					// Each topicList element is read as a string and becomes one Topic with only
					// its name set.
					topic.name = jsonArrayTopics.get(i).getAsString();
					listTopics.add(topic);
				}

				chapter.topics = listTopics;
				listChapters.add(chapter);
			}

			section.chapters = listChapters;
			listSection.add(section);
		}

		// Cache the raw courses JSON once something was parsed
		if (AppUtils.isNotEmpty(listSection) && listSection.size() > 0) {
			AppUtils.setPref(activity, "courses", jsonObjectCourses.toString());
		}

		return listSection;
	}
}
