/*
 * Shows the scored breakdown of a saved test. onCreate takes the question models passed in the
 * intent, keyed by sequence, and walks the answer summary stored in the test's Performance
 * (key:selected:correct:time entries joined by "/<-->/"). Along the way it sums the score, the
 * counts, and the time per section and topic. The totals fill the text views, and the per-section
 * lists go to ReportExpandableAdapter together with the test duration. Review reopens Excercise
 * for the same test, and the menu shares the score.
 */
package com.dorterix.institute;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorterix.institute.model.AnswerStatus;
import com.dorterix.institute.model.DownloadProgress;
import com.dorterix.institute.model.Performance;
import com.dorterix.institute.model.QuestionModel;
import com.dorterix.institute.network.AppUtils;
import com.dorterix.institute.ui.ReportExpandableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportActivity extends RiseActivity implements View.OnClickListener {

    /**
     * Question models from the intent, keyed by the same numbers that start each summary entry.
     */
    private HashMap<Integer, QuestionModel> quesIdDetailsMap;
    private Activity activity;
    private int testId;
    private Performance savedTest;

    private int unattemptedCount = 0;
    private int correctCount =0;
    private float totalMarks = 0;
    private int wrongCount = 0;
    private float score;
    /**
     * Maps each section name to a list whose slot 0 is a null placeholder, followed by one
     * DownloadProgress per topic. In each DownloadProgress, completed counts correct answers,
     * total counts wrong ones and lastModified sums the time spent.
     */
    private HashMap<String,List<DownloadProgress>> sectionStats=new HashMap();
    /**
     * Section names in the order they first appear in the summary.
     */
    private List<String> sectionNames=new ArrayList();
    private long duration;

    @Override
    public void onClick(View v) {
        AppUtils.zoomOut(activity, v);
        switch (v.getId()) {
            case R.id.review_tv:
                Intent intent = new Intent(activity, Excercise.class);
                intent.putExtra("testOrPracticeId", testId);
                startActivity(intent);
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        activity = this;
        this.setTitle("Assessment Report");
        DatabaseHelper database = DatabaseHelper.getInstance(activity);

        findViewById(R.id.review_tv).setOnClickListener(this);
        TextView correctTv = (TextView) findViewById(R.id.acc_tv);
        TextView corrCntTv = (TextView) findViewById(R.id.correct_cnt_tv);
        TextView attemptCntTv = (TextView) findViewById(R.id.attempt_cnt_tv);
        TextView incorrCntTv = (TextView) findViewById(R.id.incorrect_cnt_tv);
        TextView unattCntTv = (TextView) findViewById(R.id.unattempted_cnt_tv);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            quesIdDetailsMap = (HashMap<Integer, QuestionModel>) bundle.get("quesIdQuesDetailsHashMap");
            testId = bundle.getInt("testOrPracticeId");
            duration = bundle.getLong("duration");
            savedTest = database.findPerformance(testId,"test");
            if(savedTest==null){
                // With no saved result, the screen keeps its layout defaults and nothing is
                // computed.
                return;
            }
        }
        String[] quesAns = savedTest.answerArray.split("/<-->/");
        for(int i=0;i<quesAns.length;i++) {
            String sectionName, topicName;
            String questionAnsId = quesAns[i];
            String[] quesAnsSplit = questionAnsId.split(":");
            // Parts 0 and 3 are the sequence key and the milliseconds spent; the selected and
            // correct parts are not used here.
            Integer quesId = Integer.parseInt(quesAnsSplit[0]);
            long timeSpent = Long.parseLong(quesAnsSplit[3]);
            QuestionModel qdata = quesIdDetailsMap.get(quesId);
            sectionName=qdata.data.explanation;
            topicName=qdata.data.hint;
            //===========[START] to add section names and topic names in Maps
            if(!sectionNames.contains(sectionName))
                sectionNames.add(sectionName);
            if(!sectionStats.containsKey(sectionName))
            {
                List<DownloadProgress> downloadProgresses=new ArrayList();
                downloadProgresses.add(null);
                sectionStats.put(sectionName,downloadProgresses);
            }
            //===========[END] to add section names and topic names in Maps
            DownloadProgress progress=null;
            List<DownloadProgress> downloadProgresses=sectionStats.get(sectionName);
            // The null in slot 0 guarantees at least one pass, so a topic not yet present is
            // appended when the last slot is reached. For example, a new section holds [null]: at
            // j=0 the slot is null and last, so topic "Algebra" is added. The loop then reaches it
            // at j=1 and breaks with that same object.
            for(int j=0;j<downloadProgresses.size();j++)
            {
                // Topic names are matched ignoring case, so hints that differ only in case share
                // one entry.
                if(downloadProgresses.get(j)!=null && downloadProgresses.get(j).fileName.equalsIgnoreCase(topicName))
                {
                    progress=downloadProgresses.get(j);
                    break;
                }
                else if(j==downloadProgresses.size()-1)
                {
                    progress=new DownloadProgress(topicName);
                    downloadProgresses.add(progress);
                }
            }
            //===========[START] to add time taken for this question and marks for this question
            totalMarks = totalMarks + qdata.data.difficulty;
            // Same rule as Excercise.submitTest: a correct answer adds its difficulty, and a wrong
            // one subtracts difficulty*marks/100.
            if (qdata.state == AnswerStatus.CORRECT) {
                progress.completed = progress.completed + 1;
                correctCount++;
                score = score + qdata.data.difficulty;
            } else if(qdata.state == AnswerStatus.INCORRECT){
                progress.total=progress.total+1;
                wrongCount++;
                score = score - (qdata.data.difficulty*qdata.data.marks/100.0F);
            }else{
                // Any state other than CORRECT or INCORRECT lands here. State comes from the passed
                // map, not from the summary.
                unattemptedCount++;
            }
            progress.lastModified=progress.lastModified +timeSpent;
            //===========[END] to add time taken for this question and marks for this question
        }
        // Floats print with a decimal, for example "7.0 / 12.0". The attempted count is correct
        // plus wrong.
        correctTv.setText(String.valueOf(score) + " / " + totalMarks);
        corrCntTv.setText(correctCount + "");
        attemptCntTv.setText((correctCount + wrongCount) + "");
        incorrCntTv.setText(wrongCount + "");
        unattCntTv.setText(unattemptedCount + "");

        // duration comes from the intent extra and is 0 if that extra is missing.
        ReportExpandableAdapter reportExpandableAdapter=new ReportExpandableAdapter(this,sectionNames,sectionStats,duration);
        ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.lvExp);
        expandableListView.setAdapter(reportExpandableAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share_iv:
                // The shared text includes the current score field, which is 0.0 if onCreate
                // returned early.
                String msg = "I scored " + score + " on Scholar. You will find the app useful. Get it here https://play.google.com/store/apps/details?id=com.dorterix.institute";
                Intent intent = new Intent();
                intent.setType("text/plain");
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, msg);
                startActivity(Intent.createChooser(intent, "Choose app to share ..."));
                break;
            // The home button acts as back.
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
