/*
 * Shows one quiz question at a time, with a horizontal strip of numbered buttons for the questions
 * that have passage, answerKey and tags. questionDetailsMap maps each question's sequence to its
 * state, options and data, and that sequence is also the button's view id and the value of
 * currentQuestionId. A tap goes through OptionClickListener, which updates selectedButton and
 * currentQuestionId and calls showQuestion. showQuestion fills the views and the options adapter,
 * then recolours the selected button by state. questions, questionDetailsMap, submitted and
 * answerHandler must be assigned before the view is created or shown.
 */
package com.dorterix.institute.quiz;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dorterix.institute.R;
import com.dorterix.institute.callback.IntCallback;
import com.dorterix.institute.callback.SimpleCallback;
import com.dorterix.institute.model.QuestionData;
import com.dorterix.institute.model.QuestionModel;
import com.dorterix.institute.layout.HtmlImageGetter;
import com.dorterix.institute.network.AppUtils;
import com.dorterix.institute.ui.OptionAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import static com.dorterix.institute.model.AnswerStatus.*;

public final class QuestionFragment extends Fragment implements View.OnClickListener, SimpleCallback {
	private TextView showSolutionText;
	/**
	 * Receives a question id when the fragment's menu becomes visible and when the selection moves
	 * from one button to another.
	 */
	public IntCallback answerHandler;
	private TextView solutionText;
	private ImageView bookmarkIcon;
	Activity activity;
	HorizontalScrollView horizontalScroll;
	public HashMap<Integer, QuestionModel> questionDetailsMap;
	ScrollView questionScroll;
	private TextView solutionView;
	private RelativeLayout hintBox;
	/**
	 * Shared with OptionClickListener and ScrollToSelectedRunnable; it stays null until the first
	 * usable question builds its button.
	 */
	Button selectedButton;
	private TextView questionText;
	private ImageView questionImage;
	public boolean submitted;
	public int testOrPracticeId;
	int currentQuestionId;
	public String topicName;
	public String subjectName;
	public List<QuestionData> questions;
	private OptionAdapter optionsAdapter;
	public int selectedIndex;
	private TextView hintText;
	private TextView marksText;
	/**
	 * Alpha for number buttons that are not selected; the selected one is set to 1.
	 */
	float dimAlpha = .4f;
	/**
	 * -1 means the strip width has not been measured yet; ScrollToSelectedRunnable fills it in on
	 * first use.
	 */
	int scrollWidth = -1;

	public QuestionFragment() {
	}

	/**
	 * Sets the bookmark icon and the number button's background from the question's state.
	 * ATTEMPTED and CORRECT share green, and any other state leaves both unchanged.
	 */
	private void updateBookmarkIcon(int currentQuestionId, View selectedButton) {

		// currentQuestionId must be a key of questionDetailsMap, or get returns null and reading
		// state throws.
		switch (questionDetailsMap.get(currentQuestionId).state) {
		case ATTEMPTED:
		case CORRECT:
			bookmarkIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.bookmark));
			selectedButton.setBackgroundResource(R.drawable.rounded_corner_green);
			break;
		case NOT_ATTEMPTED:
			bookmarkIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.bookmark));
			selectedButton.setBackgroundResource(R.drawable.rounded_corner_gray);
			break;
		case REVEALED_NOT_ATTEMPTED:
			bookmarkIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.bookmarked));
			selectedButton.setBackgroundResource(R.drawable.rounded_corner_blue);
			break;
		case REVEALED_ATTEMPTED:
			bookmarkIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.bookmarked));
			selectedButton.setBackgroundResource(R.drawable.rounded_corner_purple);
			break;
		case INCORRECT:
			bookmarkIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.bookmark));
			selectedButton.setBackgroundResource(R.drawable.rounded_corner_red);
			break;
		default:
			break;
		}
	}

	final void showQuestion() {

		// Everything shown comes from the map entry for currentQuestionId, so that id must be set
		// first.
		QuestionData question = questionDetailsMap.get(currentQuestionId).data;

		questionText.setText(
				Html.fromHtml(question.passage, new HtmlImageGetter(questionText, activity), null));

		// The penalty casts the product to double before dividing by 100, so a product of 50 shows
		// as -0.5 instead of being cut to 0.
		marksText.setText(Html.fromHtml("[<font color='#16A765'>+" + question.difficulty
				+ "</font>, <font color='#CE3E2E'>-"
				+ (double) (question.difficulty * question.marks) / 100 + "</font>]"));

		solutionView.setText(
				Html.fromHtml(question.solution, new HtmlImageGetter(solutionView, activity), null));
		// The solution starts hidden for each question; show_sol_tv toggles it.
		solutionView.setVisibility(View.GONE);
		// The solution toggle is shown after submit, and only for questions with solution text.
		showSolutionText.setVisibility(submitted && AppUtils.isNotEmpty(question.solution) ? View.VISIBLE : View.GONE);

		// The image is loaded from the local file whose path is stored in answerText.
		questionImage.setImageURI(Uri.fromFile(new File(question.answerText)));

		solutionText.setText(AppUtils.toTitleCase(question.answerKey));
		hintText.setText(Html.fromHtml(question.section, new HtmlImageGetter(hintText, activity), null));
		if (!AppUtils.isNotEmpty(question.section)) {
			hintBox.setVisibility(View.GONE);
		} else {
			hintBox.setVisibility(View.VISIBLE);
		}

		// The hint text starts hidden for each question even when its box is shown; textView4
		// toggles it.
		hintText.setVisibility(View.GONE);

		// The adapter gets this question's options and its whole model, then redraws.
		optionsAdapter.options = questionDetailsMap.get(currentQuestionId).options;
		optionsAdapter.optionGroup = questionDetailsMap.get(currentQuestionId);
		optionsAdapter.notifyDataSetChanged();
		this.refreshSelectedButton();

	}

	/**
	 * Logs rather than throws when no button is selected yet.
	 */
	private void refreshSelectedButton() {
		if (selectedButton == null) {
			Crashlytics.log("QuestionFragment button null");
		}else{
			updateBookmarkIcon(currentQuestionId, selectedButton);
		}
	}

	/**
	 * Recolours the selected button and bookmark icon from the current state when the callback
	 * fires.
	 */
	@Override
	public final void onComplete() {
		refreshSelectedButton();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {

			questionDetailsMap = (HashMap<Integer, QuestionModel>) savedInstanceState
					.getSerializable("idQuestionDetailsMap");
		}
	}

	@Override
	public final void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.bookmark_iv:
			// Flips showAnswers on the current question's model, then recolours the button and
			// icon from the model's state.
			if (questionDetailsMap.get(this.currentQuestionId).showAnswers) {
				questionDetailsMap.get(currentQuestionId).setShowAnswers(false);
			} else {
				questionDetailsMap.get(currentQuestionId).setShowAnswers(true);
			}

			this.refreshSelectedButton();

			break;

		case R.id.show_sol_tv:

			// Animates the tapped toggle before switching the solution's visibility.
			AppUtils.zoomOut(activity, v);

			if (solutionView.getVisibility() == View.VISIBLE) {
				solutionView.setVisibility(View.GONE);
			} else {
				solutionView.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.textView4:

			if (hintText.getVisibility() == View.VISIBLE) {

				// INVISIBLE keeps the hint's space, while showQuestion resets it to GONE.
				hintText.setVisibility(View.INVISIBLE);
			} else {
				hintText.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.next:

			try {

				int indexOfNext;
				QuestionData current = questionDetailsMap.get(this.currentQuestionId).data;
				int index = questions.indexOf(current);
				// Wraps from the last question to the first: with 5 questions, index 4 gives 0.
				if (index == questions.size() - 1) {
					indexOfNext = 0;
				} else {
					indexOfNext = index + 1;
				}
				QuestionData next = questions.get(indexOfNext);

				this.currentQuestionId = next.sequence;

				// Dims the outgoing button. The lookup below searches the activity, where each
				// strip button's id is its question sequence.
				if (selectedButton != null) {
					selectedButton.setAlpha(dimAlpha);
				}

				selectedButton = (Button) activity.findViewById(currentQuestionId);
				// selectedButton is already the new button, so the listener's branch for an
				// existing selection runs. It reports the id to answerHandler and scrolls the
				// strip, then shows the question.
				selectedButton.performClick();
				selectedButton.setAlpha(1);

			} catch (Exception e) {
				// Any failure, such as no button with that id, is logged to Crashlytics rather
				// than thrown.
				if (AppUtils.isNotEmpty(e)) {
					Crashlytics.logException(e);
				}
			}
		}

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle savedInstanceState) {

		// Cached for the listeners, the image getters and the resource lookups.
		activity = getActivity();

		View rootView = inflater.inflate(R.layout.activity_test_or_practice, viewgroup, false);

		rootView.findViewById(R.id.next).setOnClickListener(this);

		bookmarkIcon = (ImageView) rootView.findViewById(R.id.bookmark_iv);
		bookmarkIcon.setOnClickListener(this);

		questionText = (TextView) rootView.findViewById(R.id.questionText_tv);
		questionImage = (ImageView) rootView.findViewById(R.id.question_iv);

		showSolutionText = (TextView) rootView.findViewById(R.id.show_sol_tv);
		showSolutionText.setOnClickListener(this);
		marksText = (TextView) rootView.findViewById(R.id.marks_tv);

		solutionView = (TextView) rootView.findViewById(R.id.solution_text_tv);
		hintBox = (RelativeLayout) rootView.findViewById(R.id.hintBox);
		RecyclerView optionsRecycler = (RecyclerView) rootView.findViewById(R.id.options_rcv);

		optionsRecycler.setHasFixedSize(true);
		NonScrollingLayoutManager optionsLayoutManager = new NonScrollingLayoutManager(this, activity);
		optionsLayoutManager.setAutoMeasureEnabled(true);
		optionsRecycler.setLayoutManager(optionsLayoutManager);
		// submitted is read once here, so it must be set before the view is created.
		optionsAdapter = new OptionAdapter(activity, this, submitted);
		optionsRecycler.setAdapter(optionsAdapter);

		solutionText = (TextView) rootView.findViewById(R.id.solution_tv);
		questionScroll = (ScrollView) rootView.findViewById(R.id.ques_sv);
		horizontalScroll = (HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView1);
		hintText = (TextView) rootView.findViewById(R.id.hint_tv);
		rootView.findViewById(R.id.textView4).setOnClickListener(this);

		// Without data the host activity is closed and the bare view is returned, before any
		// number button exists.
		if (questions == null || questionDetailsMap == null) {
			activity.finish();
			return rootView;
		}

		LinearLayout pointsStrip = (LinearLayout) rootView.findViewById(R.id.questionNumbers);

		for (int i = 0; i < questions.size(); i++) {

			// Only questions with passage, answerKey and tags get a button, but labels use the
			// list position: if the third question is skipped, the buttons read 1, 2, 4.
			if (questions.get(i) != null && questions.get(i).passage != null
					&& questions.get(i).answerKey != null && questions.get(i).tags != null) {

				Button myButton = new Button(activity);
				myButton.setText(Integer.toString(i + 1));

				LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				buttonLayoutParams.setMargins(2, 2, 2, 2);
				myButton.setLayoutParams(buttonLayoutParams);
				myButton.setBackgroundResource(R.drawable.bbkg);

				QuestionData question = questions.get(i);
				myButton.setId(question.sequence);
				myButton.setOnClickListener(new OptionClickListener(this,myButton));

				// The first question is shown only if index 0 passes the check above; otherwise
				// selectedButton stays null.
				if (i == 0) {
					this.selectedButton = myButton;
					this.currentQuestionId = question.sequence;
					this.showQuestion();
				}

				// Colours each button from its own question's state.
				updateBookmarkIcon(question.sequence, myButton);

				pointsStrip.addView(myButton);
			}
		}
		// Each button above also set the shared bookmark icon; it shows the displayed question again.
		this.refreshSelectedButton();

		// After submission, bookmarking is hidden and the correct option is shown. showQuestion
		// shows the solution toggle.
		if (submitted) {

			bookmarkIcon.setVisibility(View.GONE);
			rootView.findViewById(R.id.correct_option).setVisibility(View.VISIBLE);
		}

		return rootView;
	}

	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
		// Only idQuestionDetailsMap is read back in this class, by onActivityCreated.
		savedInstanceState.putSerializable("idQuestionDetailsMap", questionDetailsMap);
		savedInstanceState.putInt("testOrPracticeId", testOrPracticeId);
		savedInstanceState.putBoolean("submitted", submitted);

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public final void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
		// Reports the shown question when the fragment's menu becomes visible, so answerHandler
		// must be set by then.
		if (visible) {
			this.answerHandler.onItemSelected(currentQuestionId);
		}
	}
}
