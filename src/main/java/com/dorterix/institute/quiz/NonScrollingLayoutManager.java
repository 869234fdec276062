package com.dorterix.institute.quiz;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear layout manager for the options list. canScrollVertically() always returns false.
 */
final class NonScrollingLayoutManager extends LinearLayoutManager {
	final QuestionFragment fragment;

	NonScrollingLayoutManager(QuestionFragment fragment,Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public final boolean canScrollVertically() {
		return false;
	}
}
