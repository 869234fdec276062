/*
 * Lists either the tests or practices for a subject and optional topic, or the study materials for
 * a subject, depending on the study_mode argument. For the lists, tests come from DatabaseHelper,
 * and TestLoadCallback appends further parsed tests to the same list and adapter. For materials,
 * rows of the Material table become pairs of buttons whose listeners open each file as a PDF. Each
 * onResume posts the subject, topic and known test ids to the server, with TestListHandler driving
 * the progress bar.
 */
package com.dorterix.institute.quiz;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorterix.institute.DatabaseHelper;
import com.dorterix.institute.R;
import com.dorterix.institute.callback.TestListHandler;
import com.dorterix.institute.callback.TestParseCallback;
import com.dorterix.institute.model.StudyMaterial;
import com.dorterix.institute.model.TestItem;
import com.dorterix.institute.network.ApiClient;
import com.dorterix.institute.network.AppUtils;
import com.dorterix.institute.ui.TestListAdapter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public final class TestListFragment extends Fragment {
	private DatabaseHelper dbHelper;
	/**
	 * TestLoadCallback appends to tests and notifies testAdapter, so both must be set before it
	 * adds anything.
	 */
	TestListAdapter testAdapter;
	List<TestItem> tests;
	private RecyclerView testRecyclerView;
	String subject;
	String topic;
	private TestParseCallback loadListener;
	private View progressBar;
	private Activity activity;

	private View createTestList(LayoutInflater inflater, ViewGroup viewgroup) throws ParseException {

		View view = inflater.inflate(R.layout.fragment_test, viewgroup, false);
		this.testRecyclerView = (RecyclerView) view.findViewById(R.id.test_or_practice_rcv);

		this.testRecyclerView.setHasFixedSize(true);
		this.testRecyclerView.setLayoutManager(new LinearLayoutManager(this.activity));

		TextView testCount = (TextView) view.findViewById(R.id.subjectPractice);
		// The header shows the topic when there is one, else the subject.
		if (AppUtils.isNotEmpty(topic)) {
			testCount.setText(AppUtils.toTitleCase(topic));
		} else {
			testCount.setText(AppUtils.toTitleCase(subject));
		}
		this.progressBar = view.findViewById(R.id.progress_bar);

		// The callback gets the header view so it can restore the title over the coming-soon text.
		this.loadListener = new TestLoadCallback(this, testCount);
		this.tests = dbHelper.getTestsOrPractices(subject, topic, loadListener);

		this.testAdapter = new TestListAdapter(this.getActivity(), this.tests);
		this.testRecyclerView.setAdapter(this.testAdapter);

		// With no tests the header reads coming soon until TestLoadCallback adds one.
		if (!AppUtils.isNotEmpty(this.tests) || tests.size() == 0) {
			testCount.setText(this.activity.getResources().getString(R.string.coming_soon));
		}
		
		
		return view;
	}

	public TestListFragment() {
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle savedInstanceState) {
		
		activity = this.getActivity();
		View rootView = null;

		this.dbHelper = DatabaseHelper.getInstance(activity);
		// The arguments must hold topic, subject and study_mode; with no Bundle set, getArguments
		// returns null and this throws.
		topic = this.getArguments().getString("topic");
		subject = this.getArguments().getString("subject");

		switch (this.getArguments().getInt("study_mode")) {

		// Modes 0 and 1 build the same list. Any mode other than 0, 1 and 2 returns a null view,
		// as does a ParseException.
		case 0:
			try {

				rootView = createTestList(inflater, viewgroup);

			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {

				rootView = createTestList(inflater, viewgroup);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;

		case 2:
			rootView = inflater.inflate(R.layout.fragment_study_material, viewgroup, false);

			TableLayout studyMaterialTable = (TableLayout) rootView.findViewById(R.id.chapters);

			if (this.dbHelper == null) {
				this.dbHelper = DatabaseHelper.getInstance(activity);
			}

			List<StudyMaterial> studyMaterialList = new ArrayList<>();
			SQLiteDatabase database = this.dbHelper.getWritableDatabase();
			// All columns of every matching row are loaded. The constructor reads them by
			// position, and the first two are parsed as integers.
			Cursor cursor = database.rawQuery("SELECT * FROM Material WHERE subject = ?",
					new String[] { subject });
			if (cursor.moveToFirst()) {
				do {
					studyMaterialList.add(new StudyMaterial(Integer.parseInt(cursor.getString(0)),
							Integer.parseInt(cursor.getString(1)), cursor.getString(2), cursor.getString(3),
							cursor.getString(4), cursor.getString(5)));
				} while (cursor.moveToNext());
			}
			cursor.close();
			database.close();

			int studyMaterialCounter = 0;

			// Two materials per row; the second button is hidden when the count is odd
			for (int i = 0; i < (studyMaterialList.size() + 1) / 2; i++) {
				LayoutInflater layoutInflater = inflater;

				View materialRow = layoutInflater.inflate(R.layout.study_material_row, null, false);

				Button firstMaterialButton = (Button) materialRow.findViewById(R.id.button1);
				firstMaterialButton.setText(studyMaterialList.get(studyMaterialCounter).title);
				firstMaterialButton.setOnClickListener(new OpenMaterialClickListener(this, studyMaterialList,studyMaterialCounter));
				if (studyMaterialCounter + 1 < studyMaterialList.size()) {
					Button secondMaterialButton = (Button) materialRow.findViewById(R.id.button2);
					secondMaterialButton.setText(studyMaterialList.get(studyMaterialCounter + 1).title);
					// Gets the row's first index; OpenNextMaterialClickListener opens index + 1.
					secondMaterialButton.setOnClickListener(new OpenNextMaterialClickListener(this, studyMaterialList,studyMaterialCounter));
					// Advances only when the row is full; an odd last row needs no advance because
					// the loop ends there.
					studyMaterialCounter = studyMaterialCounter + 2;
					studyMaterialTable.addView(materialRow);
				} else {
					studyMaterialTable.addView(materialRow);
					Button button2 = (Button) materialRow.findViewById(R.id.button2);
					// INVISIBLE keeps the empty slot's space in the row.
					button2.setVisibility(Button.INVISIBLE);

				}
			}

			break;

		default:
			break;
		}

		return rootView;

	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// Only request code 121 is handled; any other code does nothing.
		case 121:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				AppUtils.showToast(activity, "You can now click the test to download !");
			} else {
				AppUtils.showToast(activity, "Please grant permission to download questions !");
			}
		}
	}

	@Override
	public final void onResume() {
		if (activity == null) {
			activity = this.getActivity();
		}
		
		super.onResume();

		// The payload holds the subject, table set to test, the topic if any, and the ids of tests
		// already listed.
		JsonObject paramJsonObject = new JsonObject();
		paramJsonObject.addProperty("subject", subject);
		paramJsonObject.addProperty("table", "test");

		if (AppUtils.isNotEmpty(topic)) {
			paramJsonObject.addProperty("topic", topic);
		}

		JsonArray testIds = new JsonArray();
		if (AppUtils.isNotEmpty(tests)) {
			for (int i = 0; i < tests.size(); i++) {
				// Each id string is parsed as JSON, so "42" is sent as the number 42.
				testIds.add(new JsonParser().parse(tests.get(i).testOrPracticeId).getAsJsonPrimitive());

			}
		}
		paramJsonObject.add("tests", testIds);

		Activity activity = this.activity;
		View progressBar = this.progressBar;

		// Offline, only the progress bar is hidden and no request is sent.
		if (!AppUtils.isNetworkAvailable(activity)) {

			if (AppUtils.isNotEmpty(progressBar)) {
				progressBar.setVisibility(View.GONE);
			}
		} else {
			// progressBar is set only by createTestList, so in material mode it is null and
			// skipped.
			if (AppUtils.isNotEmpty(progressBar)) progressBar.setVisibility(View.VISIBLE);
			ApiClient.postForm(activity, "https://api.quizapp.example/api/fetch_by_name", paramJsonObject,
					new TestListHandler(progressBar, activity));
		}

	}
}
