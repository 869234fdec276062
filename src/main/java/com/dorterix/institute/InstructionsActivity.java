/*
 * Shows the instructions for one test or practice and launches Excercise for it. onCreate reads
 * the extras, using defaults when they are absent, and relabels the proceed button "Review Test"
 * when a saved Performance exists for the id and studyMode.
 */
package com.dorterix.institute;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorterix.institute.model.Performance;
import com.dorterix.institute.network.AppUtils;

public class InstructionsActivity extends RiseActivity implements View.OnClickListener {

	private boolean isTest;
	private Long durationMinutes;
	private String topic, subject;
	private Activity activity;
	private int testId;
	private DatabaseHelper database;
	private String studyMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instructions);
		this.activity = this;
        this.database = DatabaseHelper.getInstance(activity);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			this.isTest = bundle.getBoolean("test",false);
			this.durationMinutes = bundle.getLong("duration",10L);
			this.topic = bundle.getString("topic","topic");
			this.testId = bundle.getInt("testOrPracticeId",-1);
			this.studyMode = bundle.getString("studyMode",null);
			this.subject = bundle.getString("subject");
		}
		Button proceedButton = (Button) findViewById(R.id.proceed);
		proceedButton.setOnClickListener(this);
		// With no extras, testId stays 0 and studyMode null for this lookup.
		Performance performance = database.findPerformance(testId,studyMode);
		if(performance!=null){
			proceedButton.setText("Review Test");
		}
    }

	@Override
	public void onClick(View v) {
		AppUtils.zoomOut(activity, v);
		switch (v.getId()){
			// Only testOrPracticeId is passed on. finish() drops this screen, so back from
			// Excercise skips it.
			case R.id.proceed : Intent intent = new Intent(activity, Excercise.class);
				intent.putExtra("testOrPracticeId",testId);
				activity.startActivity(intent);
				finish();
				break;
		}
	}
}
