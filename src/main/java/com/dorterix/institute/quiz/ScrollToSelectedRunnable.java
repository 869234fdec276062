/*
 * Scrolls QuestionFragment's number strip so the selected button is centered, and returns the
 * question scroll to the top. The strip width is measured once and cached in scrollWidth.
 */
package com.dorterix.institute.quiz;

final class ScrollToSelectedRunnable implements Runnable {
	final OptionClickListener listener;

	ScrollToSelectedRunnable(OptionClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		int selectedLeft = listener.fragment.selectedButton.getLeft();
		int selectedRight = listener.fragment.selectedButton.getRight();

		if (listener.fragment.scrollWidth == -1) {
			listener.fragment.scrollWidth = listener.fragment.horizontalScroll.getWidth();
		}

		// Center the selected button in the number strip
		int scrollX = selectedLeft + selectedRight - listener.fragment.scrollWidth;

		// With left 300, right 380 and width 400, this scrolls to (680 - 400) / 2 = 140.
		listener.fragment.horizontalScroll.smoothScrollTo(scrollX / 2, 0);
		listener.fragment.questionScroll.smoothScrollTo(0, 0);
	}
}
