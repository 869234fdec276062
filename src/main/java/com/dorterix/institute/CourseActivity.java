/*
 * Lists the course sections cached as JSON in the "courses" preference. onCreate reads the
 * optional CHANGE_COURSE flag, parses the cached text with CourseListParser and hands both the
 * resulting list and the flag to CourseAdapter.
 */
package com.dorterix.institute;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorterix.institute.model.Section;
import com.dorterix.institute.network.AppUtils;
import com.dorterix.institute.parser.CourseListParser;
import com.dorterix.institute.ui.CourseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends RiseActivity implements View.OnClickListener {

    private List<Section> courses = new ArrayList<>();
    private RecyclerView coursesView;
    private CourseAdapter courseAdapter;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        // Defaults to false when there are no extras or the key is absent, and is passed unchanged
        // to the adapter.
        boolean changeCourse = false;
        Bundle extras = getIntent().getExtras();
        if (AppUtils.isNotEmpty(extras)) {
            if (extras.containsKey("CHANGE_COURSE")) {
                changeCourse = extras.getBoolean("CHANGE_COURSE", false);
            }
        }


        ((TextView) findViewById(R.id.textview)).setOnClickListener(this);
        activity = this;
        // With no cached courses, or when parsing fails, courses keeps the empty list from its
        // declaration, so the adapter gets an empty list and never null.
        if (AppUtils.isNotEmpty(AppUtils.getPrefOrEmpty(activity, "courses"))) {
            try {
                new CourseListParser();
                new JsonParser();
                // The cached text must be a JSON object. An array or malformed text throws before
                // the assignment; the trace is printed and the list stays empty.
                courses = CourseListParser.parseCourses(activity, (JsonObject) new JsonParser().parse(AppUtils.getPrefOrEmpty(activity, "courses")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        coursesView = (RecyclerView) findViewById(R.id.courses_rcv);
        coursesView.setLayoutManager(new LinearLayoutManager(activity));
        courseAdapter = new CourseAdapter(courses, activity, changeCourse);
        coursesView.setAdapter(courseAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

        }
    }

}
