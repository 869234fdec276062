/*
 * Runs one test: onCreate loads the test row and questions for testOrPracticeId from
 * DatabaseHelper, buildQuestionIndex groups them by explanation and hint and wraps each in a
 * QuestionModel, and a drawer of subjects with tabs and a pager displays them. While the test is
 * unsubmitted, onItemSelected adds time to the question being left, measured as the drop in
 * durationMillis. submitTest scores every answer once, stores a Performance whose answer summary
 * buildQuestionIndex and ReportActivity parse back, and starts PerformanceSyncer. When a
 * Performance already exists, the test opens as submitted, with the saved choices restored and a
 * SUMMARY button.
 */
package com.dorterix.institute;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dorterix.institute.callback.IntCallback;
import com.dorterix.institute.callback.PerformanceSyncer;
import com.dorterix.institute.layout.UrlHolder;
import com.dorterix.institute.model.AnswerStatus;
import com.dorterix.institute.model.Performance;
import com.dorterix.institute.model.QuestionData;
import com.dorterix.institute.model.QuestionModel;
import com.dorterix.institute.model.TestItem;
import com.dorterix.institute.network.AppUtils;
import com.dorterix.institute.ui.DrawerListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Excercise extends AppCompatActivity implements IntCallback{

	private DatabaseHelper database;
	private TestItem testRecord;
	/**
	 * Performance saved earlier for this test, or null. When present, buildQuestionIndex restores
	 * its choices and sets submitted, and the button opens the summary.
	 */
	private Performance savedTest;
	private CountDownTimer timer;

	TabLayout tabLayout;
	ViewPager viewPager;
	QuestionPagerAdapter pagerAdapter;
	DrawerLayout drawerLayout;
	private ListView drawerList;
	/**
	 * One QuestionModel per question, keyed by sequence number. The same keys start each entry of
	 * the answer summary that submitTest writes.
	 */
	HashMap<Integer, QuestionModel> answers = new HashMap<Integer, QuestionModel>();
	/**
	 * Set by buildQuestionIndex for a saved result and by submitTest. Once true, onItemSelected
	 * stops timing and submitTest returns at once.
	 */
	boolean submitted = false;
	private int unattemptedCount = 0;
	int correctCount =0;
	int wrongCount =0;
	float score;
	/**
	 * Stays -1 until page 0 of a subject is built, which sets it to that page's first question.
	 * onItemSelected looks up answers.get(currentIndex) with it.
	 */
	int currentIndex = -1;
	/**
	 * Starts as the time limit in milliseconds, or 0 without a duration. Elapsed time is measured
	 * as the drop from an earlier reading to this one. Because it is static, one value is shared
	 * across instances.
	 */
	public static long durationMillis;
	/**
	 * questionStartTime is durationMillis as read when the current question was entered, and -1
	 * before the first. timeLimitMillis holds the unchanged limit.
	 */
	long questionStartTime = -1,timeLimitMillis;
	Button submitButton;
	IntCallback callback;
	Activity activity;

	private List<QuestionData> questions;
	/**
	 * Questions bucketed under explanation and hint joined into one string key.
	 */
	HashMap<String, ArrayList<QuestionData>> groupedQuestions;
	HashMap<String, List<String>> subjectTopics;
	/**
	 * Distinct explanations in HashSet iteration order, one drawer row each. subjectTopics maps
	 * each of them to its distinct hints.
	 */
	String[] subjects;
	private View.OnClickListener submitClickListener = new SubmitClickListener(this);
	int topicCount;
	int testId;
	String currentSubject;
	View.OnClickListener summaryClickListener = new ReportClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_excercise);
		activity = this;
		callback = this;
		database = DatabaseHelper.getInstance(activity);
		Bundle bundle = getIntent().getExtras();
		// getExtras() is not null-checked, so every launch must carry testOrPracticeId, as
		// InstructionsActivity and ReportActivity do.
		testId = bundle.getInt("testOrPracticeId");
		SQLiteDatabase readableDatabase = database.getReadableDatabase();
		Cursor cursor = readableDatabase.query("TestOrPractice",
				new String[]{"id", "testOrPracticeId", "batch", "section", "subSection", "duration", "subject",
						"subTopic", "topic", "packageCodes", "percentCompleted", "timeStamp", "numberOfQuestion",
						"difficultyLevel", "lectureStatus", "downloaded"}, "testOrPracticeId = " + testId, null, null,
				null, null, null);
		testRecord = cursor.moveToFirst()
				? new TestItem(Integer.parseInt(cursor.getString(0)), cursor.getString(1),
				cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
				cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),
				cursor.getString(11), Integer.parseInt(cursor.getString(12)), cursor.getString(13),
				cursor.getString(14), cursor.getString(15)) : null;
		cursor.close();
		readableDatabase.close();
		questions = database.getQuestions(testId,"test");

		if(AppUtils.isNotEmpty(testRecord.duration)){
			// Duration is in minutes: "30" gives 30*60*1000 = 1,800,000 ms. An empty value means
			// 0.
			timeLimitMillis = Long.parseLong(testRecord.duration) * 60 * 1000;
			durationMillis = Long.parseLong(testRecord.duration) * 60 * 1000;
		}else{
			timeLimitMillis = 0;
			durationMillis = 0;
		}

		// savedTest must be loaded before buildQuestionIndex reads it, and the index must exist
		// before the drawer lists subjects.
		savedTest = database.findPerformance(testId,"test");
		buildQuestionIndex();
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		viewPager = (ViewPager) findViewById(R.id.pager);

		pagerAdapter = new QuestionPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.setSelectedTabIndicatorColor(0xFFFFFFFF);
		tabLayout.setOnTabSelectedListener(new TabSelectedListener(this));

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView)findViewById(R.id.slider_list);
		List<UrlHolder> urls = new ArrayList<UrlHolder>();

		for(String subject:subjects){
			urls.add(new UrlHolder(subject));
		}

		DrawerListAdapter drawerListAdapter = new DrawerListAdapter(getApplicationContext(),urls);
		drawerList.setAdapter(drawerListAdapter);

		drawerList.setOnItemClickListener(new ExerciseItemClickListener(this));

		ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, (Toolbar) findViewById(R.id.tool_bar), R.string.drawer_open, R.string.drawer_close);

		drawerLayout.setDrawerListener(actionBarDrawerToggle);
		actionBarDrawerToggle.syncState();

		// Fires the drawer listener for the first subject so its questions show at start.
		drawerList.performItemClick(drawerList.getChildAt(0), 0, drawerList.getAdapter().getItemId(0));

		// The subject is compared ignoring case. Only "full" and "test series" take this branch.
		if(AppUtils.isNotEmpty(testRecord.subject) && (testRecord.subject.equalsIgnoreCase("full") || testRecord.subject.equalsIgnoreCase("test series"))){
			drawerLayout.openDrawer(Gravity.LEFT);
		}

		// This local shadows the static field, so the countdown always starts from the full limit.
		long durationMillis = this.timeLimitMillis;
		TextView textViewActionTimer = (TextView) findViewById(R.id.timer_tv);
		boolean timerHidden = false;
		// The timer is shown only for a non-empty duration other than "0" on an unsubmitted test.
		if(AppUtils.isNotEmpty(testRecord.duration) && !testRecord.duration.equalsIgnoreCase("0") && !submitted)
			textViewActionTimer.setVisibility(View.VISIBLE);
		else if(textViewActionTimer!=null) {
			textViewActionTimer.setVisibility(View.GONE);
			timerHidden = true;
		}
		// the countdown only runs when the timer view is not hidden
		if(!timerHidden) {
			timer = new ExerciseCountDownTimer(this,durationMillis,textViewActionTimer);
			timer.start();
		}

		submitButton = (Button) findViewById(R.id.submit_btn);
		if(savedTest!=null){
			submitButton.setText("SUMMARY");
			submitButton.setOnClickListener(summaryClickListener);
		}else{
			submitButton.setText("SUBMIT");
			submitButton.setOnClickListener(submitClickListener);
		}
	}

	/**
	 * Indexes the questions in one pass, then fills subjects. A saved answerArray, written by
	 * submitTest as key:selected:correct:time entries joined by "/<-->/", is split into a map from
	 * key to selected choices (parts 0 and 1), which restores each QuestionModel.
	 */
	private void buildQuestionIndex() {
		String questionHash;
		HashSet<String> explanationSet = new HashSet<>();
		HashMap<String, HashSet<String>> explanationTopics = new HashMap<>();
		subjectTopics = new HashMap<>();
		groupedQuestions = new HashMap<>();

		HashMap<String, String> answerMap = null ;
		if(savedTest!=null){
			submitted = true;
			answerMap = new HashMap<>();
			String[] answeredQues = savedTest.answerArray.split("/<-->/");
			for(String answQ:answeredQues){
				String[] ansqsplit = answQ.split(":");
				answerMap.put(ansqsplit[0],ansqsplit[1]);
			}
		}



		for(QuestionData questionData :questions){

			// For example, explanation "Maths" and hint "Algebra" give the key "MathsAlgebra".
			questionHash = questionData.explanation+questionData.hint;
			if(!explanationSet.contains(questionData.explanation)){
				explanationSet.add(questionData.explanation);
				explanationTopics.put(questionData.explanation,new HashSet<String>());
			}
			explanationTopics.get(questionData.explanation).add(questionData.hint);

				if(!groupedQuestions.containsKey(questionHash)) {
					groupedQuestions.put(questionHash, new ArrayList<QuestionData>());
				}
				groupedQuestions.get(questionHash).add(questionData);
			QuestionModel questionModel = new QuestionModel(questionData);
			if(savedTest!=null){
				String qAnswered = answerMap.get(""+questionData.sequence);
				questionModel.isMultiSelect = submitted;
				questionModel.selectOptions(qAnswered);
			}
			// A repeated sequence number replaces the earlier model.
			answers.put(questionData.sequence,questionModel);
		}

		subjects = new String[explanationSet.size()];
		Iterator<String> exIterator= explanationSet.iterator();
		int i = 0;

		while(exIterator.hasNext()){
			subjects[i] = exIterator.next();
			HashSet<String> tempSet = explanationTopics.get(subjects[i]);
			Iterator<String> topicIterator = tempSet.iterator();
			ArrayList<String> al = new ArrayList<>();
			while(topicIterator.hasNext()){
				al.add(topicIterator.next());
			}
			subjectTopics.put(subjects[i],al);
			i++;
		}
	}

	/**
	 * Credits time to the question being left, then makes tabPosition the current key into
	 * answers. The time added is questionStartTime minus the current durationMillis: a question
	 * entered at 600,000 and left at 540,000 adds 60,000 ms to lastUpdated. Nothing happens after
	 * submission or for a position of 0 or less. Any exception is printed and reported to
	 * Crashlytics instead of propagating.
	 */
	@Override
	public final void onItemSelected(int tabPosition) {
		try{
			if(submitted || tabPosition <= 0) return;
			long prevDuration = answers.get(currentIndex).lastUpdated;
			answers.get(currentIndex).lastUpdated = prevDuration + (questionStartTime - durationMillis);
			currentIndex = tabPosition;
			questionStartTime = durationMillis;
		}catch(Exception e){
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	protected final void submitTest() {
		// A second submit (time running out under an open confirm dialog, or a double tap) adds nothing.
		if(submitted) return;
		// Credits the open question's time while submitted is still false, because once the flag
		// is set onItemSelected would skip it.
		onItemSelected(currentIndex);
		if(timer != null) {
			timer.cancel();
		}
		if(findViewById(R.id.timer_tv)!=null) {
			findViewById(R.id.timer_tv).setVisibility(View.INVISIBLE);
		}

		if(database==null){
			database = DatabaseHelper.getInstance(activity);
		}
		String answerSummary = "";
		score = 0;
		submitted = true;
		QuestionModel answer;
		JSONObject quesTime = new JSONObject();
		float tMarks = 0;
		for(Map.Entry<Integer,QuestionModel> entry:answers.entrySet()){
			Integer key = entry.getKey();
			answer = entry.getValue();
			answer.isMultiSelect = submitted;
			answer.updateState();
			// A correct answer adds the question's difficulty. Any state other than NOT_ATTEMPTED or
			// CORRECT counts as wrong and subtracts difficulty*marks/100. For example, difficulty
			// 4 and marks 25 gives -1.
			if(answer.state == AnswerStatus.NOT_ATTEMPTED){
				unattemptedCount++;
			}else if(answer.state == AnswerStatus.CORRECT){
				correctCount++;
				score = score + answer.data.difficulty;
			}else{
				score = score - (answer.data.difficulty*answer.data.marks/100.0F);
				wrongCount++;
			}
			// tMarks sums every question's difficulty, attempted or not: three questions of
			// difficulty 4 give 12.
			tMarks = tMarks + answer.data.difficulty;
			//key:selectedAnswers:correctAnswers:lastUpdated
			answerSummary = answerSummary + key +":"+(answer.getSelectedAnswers())+":"+(answer.getCorrectAnswers())+":"+(answer.lastUpdated)+ (entry == answers.entrySet().toArray()[(answers.entrySet().size())-1]?"":"/<-->/");
			try {
				quesTime.put(key+"",answer.lastUpdated);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Time taken is timeLimitMillis minus the current durationMillis, for example 1,800,000 -
		// 600,000 = 1,200,000 ms.
		Performance performance = new Performance(-1,-1, AppUtils.getPrefOrEmpty(activity,"batch"),testId,correctCount,wrongCount,unattemptedCount,"test", AppUtils.getPrefOrEmpty(activity,"rollNumber"),answerSummary,score+"",AppUtils.isNotEmpty(timeLimitMillis+"")?Long.toString(timeLimitMillis-durationMillis):"-1","UNSYNCED",tMarks+"");
		if(savedTest==null){
			database.insertPerformance(performance);
		}
		// Re-taps the first subject so its page is built again now that submitted is true.
		drawerList.performItemClick(drawerList.getAdapter().getView(0,null,null),0,drawerList.getAdapter().getItemId(0));
		new PerformanceSyncer(activity).syncPerformance();
	}



	/**
	 * A dialog holds the back key only while a timed test (duration set and not "0") is
	 * unsubmitted.
	 */
	@Override
	public void onBackPressed() {
		if(!AppUtils.isNotEmpty(testRecord.duration) || testRecord.duration.equalsIgnoreCase("0") || submitted){
			super.onBackPressed();
		}else {
			new AlertDialog.Builder(activity)
					.setTitle("Please submit test before leaving")
					.setPositiveButton("Ok", new NoOpDialogListener(this)).show();
		}
	}
	
}
