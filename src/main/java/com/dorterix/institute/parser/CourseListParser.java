package com.dorterix.institute.parser;

import android.app.Activity;

import com.google.gson.r;
import com.google.gson.t;
import com.google.gson.w;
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

	/**
	 * Builds one Section per course entry, one Chapter per subject and one Topic per topicList
	 * element. Empty input returns an empty list and caches nothing.
	 */
	public static List<Section> parseCourses(Activity activity, w jsonObjectCourses) {

		List<Section> listSection;

		if (!AppUtils.isNotEmpty(jsonObjectCourses)) {
			listSection = new ArrayList<>();
			return listSection;
		}

		listSection = new ArrayList<Section>();

		// Entry keys are never read, so section order follows the map's iteration order.
		for (Map.Entry<String, t> courseEntry : jsonObjectCourses.a.entrySet()) {

			w courseObject = courseEntry.getValue().i();

			Section section = new Section();
			section.key = courseObject.b("name").c();
			section.title = courseObject.b("batch").c();
			section.summary = courseObject.b("imageUrl").c();
			section.code = courseObject.b("description").c();

			List<Chapter> listChapters = new ArrayList<>();

			w jsonObjectSubjects = courseObject.b("subjects").i();

			for (Map.Entry<String, t> subjectEntry : jsonObjectSubjects.a.entrySet()) {

				w subjectObject = subjectEntry.getValue().i();

				Chapter chapter = new Chapter();
				chapter.code = subjectObject.b("imageUrl").c();
				chapter.name = subjectObject.b("name").c();

				// Sample and test series subjects get level 2, all others level 1
				if (chapter.name.contains("Sample") || chapter.name.contains("Test Series") || chapter.name.contains("test series")
						|| chapter.name.contains("test Series")) {
					// The match is case-sensitive, so "TEST SERIES" or "Test series" still get
					// level 1.
					chapter.level = 2;
				} else {
					chapter.level = 1;
				}

				// Every chapter gets the same drawable resource id, whatever its subject.
				chapter.order = R.drawable.course;

				List<Topic> listTopics = new ArrayList<>();

				r jsonArrayTopics = subjectObject.b("topicList").j();

				for (int i = 0; i < jsonArrayTopics.a(); i++) {
					Topic topic = new Topic();
					topic.name = jsonArrayTopics.a(i).c();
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
			// Only runs after at least one section was built, so an empty response never replaces
			// the cached courses.
			AppUtils.setPref(activity, "courses", jsonObjectCourses.toString());
		}

		return listSection;
	}
}
