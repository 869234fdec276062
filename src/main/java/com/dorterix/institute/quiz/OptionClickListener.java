/*
 * Handles a tap on a numbered button in QuestionFragment's strip. It makes that button the
 * selection at full alpha with a zoom animation, sets currentQuestionId to the button's id (the
 * question sequence) and calls showQuestion to render it.
 */
package com.dorterix.institute.quiz;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.dorterix.institute.R;

final class OptionClickListener implements View.OnClickListener {
	final QuestionFragment fragment;
	final Button button;

	OptionClickListener(QuestionFragment fragment,Button myButton) {
		this.fragment = fragment;
		this.button=myButton;
	}

	@Override
	public final void onClick(View view) {

		// Dimming, reporting to answerHandler and scrolling happen only when a button was already
		// selected.
		if (fragment.selectedButton != null) {
			fragment.selectedButton.setAlpha(fragment.dimAlpha);
			fragment.answerHandler.onItemSelected(button.getId());
			// post defers the scroll until after selectedButton is reassigned below, so the
			// runnable centers the tapped button.
			fragment.horizontalScroll.post(new ScrollToSelectedRunnable(this));
		}

		fragment.selectedButton = button;

		fragment.selectedButton.setAlpha(1);

		fragment.selectedButton.startAnimation(AnimationUtils.loadAnimation(fragment.activity, R.anim.zoom_out));
		fragment.currentQuestionId = button.getId();
		fragment.showQuestion();
	}
}
